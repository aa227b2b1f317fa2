/*
 * Wraps entity render state extraction. The head records the entity's real baby status and raises
 * the extracting flag. The tail fills the state's Bedrock context with the type id, NBT, adult
 * simulation and state keys, then lowers both flags. While the flag is up, LivingEntityIsBabyMixin
 * can make isBaby answer false for simulated types during the vanilla extraction in between.
 */
package evrinia.bedrockentitymodels.mixin;

import evrinia.bedrockentitymodels.client.BedrockEntityModelsConfig;
import evrinia.bedrockentitymodels.client.BedrockModelManager;
import evrinia.bedrockentitymodels.client.BedrockRenderContext;
import evrinia.bedrockentitymodels.client.BedrockStateAccess;
import evrinia.bedrockentitymodels.client.UniversalStateResolver;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EntityRenderer.class)
public abstract class EntityRendererMixin<T extends Entity, S extends EntityRenderState> {

    /**
     * Notes the entity's real age before the extraction flag makes isBaby answer for it.
     */
    @Inject(method = "extractRenderState", at = @At("HEAD"))
    private void bedrockEntityModels$beginExtractRenderState(T entity, S state, float partialTicks, CallbackInfo ci) {
        if (!BedrockEntityModelsConfig.isEnabled()) return;
        // Read before the flag is raised, because once it is set isBaby may answer false for this
        // entity.
        BedrockEntityModelsConfig.setCurrentEntityBaby(entity instanceof LivingEntity living && living.isBaby());
        BedrockEntityModelsConfig.setExtractingRenderState(true);
    }

    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void bedrockEntityModels$globalExtractRenderState(T entity, S state, float partialTicks, CallbackInfo ci) {
        if (!BedrockEntityModelsConfig.isEnabled()) return;

        // Fills the render state's Bedrock context for this frame
        String typeId = BedrockModelManager.getTypeId(entity.getType());
        BedrockRenderContext context = ((BedrockStateAccess) state).bedrockEntityModels$getContext();
        // reset comes first, so the nbt, simulatingAdult and stateKeys values set below belong to
        // this extraction.
        context.reset(typeId);

        // NBT is fetched only for types that need state data, since getEntityNbt saves the whole
        // entity when its cache is empty.
        if (BedrockModelManager.requiresStateData(typeId)) {
            CompoundTag nbt = UniversalStateResolver.getEntityNbt(entity);
            if (nbt != null) context.nbt(nbt);
        }

        if (state instanceof LivingEntityRenderState livingState) {
            // livingState.isBaby can already be false here if isBaby answered false during
            // extraction, so the recorded real age is also checked when the option is on.
            boolean isBaby = livingState.isBaby || (BedrockEntityModelsConfig.isRenderBabyAsAdultEnabled() && BedrockEntityModelsConfig.isCurrentEntityBaby());
            if (isBaby && BedrockModelManager.shouldSimulateAdult(typeId)) {
                context.simulatingAdult(true);
                // Vanilla then draws adult proportions, while simulatingAdult keeps
                // UniversalStateResolver.isBaby true so baby keys are still resolved.
                livingState.isBaby = false;
            }
        }

        if (BedrockModelManager.hasGeometryDefined(typeId)) {
            // Without baby geometry, allowBaby is false and resolveKeys emits no baby keys.
            boolean allowBaby = BedrockModelManager.hasBabyGeometryDefined(typeId);
            context.stateKeys(UniversalStateResolver.resolveKeys(state, allowBaby));
        }
        // Both flags are cleared so that isBaby calls outside extraction get their normal answer.
        BedrockEntityModelsConfig.setExtractingRenderState(false);
        BedrockEntityModelsConfig.setCurrentEntityBaby(false);
    }
}
