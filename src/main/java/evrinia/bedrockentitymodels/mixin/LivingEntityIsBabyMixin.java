/*
 * Makes isBaby report false during render state extraction for types marked to simulate an adult.
 * This happens only when the mod and its baby-as-adult option are both on; at any other time the
 * vanilla result is kept.
 */
package evrinia.bedrockentitymodels.mixin;

import evrinia.bedrockentitymodels.client.BedrockEntityModelsConfig;
import evrinia.bedrockentitymodels.client.BedrockModelManager;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Both classes are targeted so the injection also runs for the isBaby override in AgeableMob.
 */
@Mixin({LivingEntity.class, AgeableMob.class})
public class LivingEntityIsBabyMixin {
    @Inject(method = "isBaby", at = @At("HEAD"), cancellable = true)
    private void bedrockEntityModels$onIsBaby(CallbackInfoReturnable<Boolean> cir) {
        if (!BedrockEntityModelsConfig.isEnabled()) return;
        if (!BedrockEntityModelsConfig.isExtractingRenderState()) return;
        if (!BedrockEntityModelsConfig.isRenderBabyAsAdultEnabled()) return;

        // The double cast is needed because, to the compiler, the mixin class is not itself a
        // LivingEntity.
        LivingEntity self = (LivingEntity) (Object) this;
        String typeId = BedrockModelManager.getTypeId(self.getType());

        // Cancelling at the head skips the vanilla body, while types not marked keep their real
        // answer.
        if (BedrockModelManager.shouldSimulateAdult(typeId)) cir.setReturnValue(false);
    }
}
