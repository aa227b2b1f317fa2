package evrinia.bedrockentitymodels.mixin;

import evrinia.bedrockentitymodels.client.BedrockEntityModel;
import evrinia.bedrockentitymodels.client.BedrockEntityModelsConfig;
import evrinia.bedrockentitymodels.client.BedrockModelManager;
import evrinia.bedrockentitymodels.client.BedrockRenderContext;
import evrinia.bedrockentitymodels.client.BedrockStateAccess;
import evrinia.bedrockentitymodels.client.ModelPartAccess;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.OrderedSubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.UvMapping;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts model submission so entity models can be swapped for Bedrock models. It acts on each
 * submitted model whose state carries a Bedrock context with a type id. It looks up Bedrock models
 * from the type, the state and the root part's baked layer. Each one is submitted through the same
 * submitModel, with the render type rebuilt around the resolved texture when that texture changes,
 * and the vanilla submission is cancelled. When nothing is found or the mod is off, vanilla
 * proceeds.
 */
@Mixin(targets = {"net.minecraft.client.renderer.SubmitNodeStorage", "net.minecraft.client.renderer.SubmitNodeCollection"})
public class SubmitNodeCollectorMixin {

    // Takes the first texture binding in the render type's texture map. It returns null when there
    // are no textures or the first one is not a TextureBinding.
    private static Identifier bedrockEntityModels$getTextureId(RenderType renderType) {
        if (renderType == null || renderType.state == null
                || renderType.state.textures == null || renderType.state.textures.isEmpty()) return null;
        Object binding = renderType.state.textures.values().iterator().next();
        return binding instanceof RenderSetup.TextureBinding tb ? tb.location() : null;
    }

    // Chooses an entity render type for the new texture from the original type's name. A name
    // containing translucent wins over solid, and anything else, including a null name, gets
    // cutout.
    private static RenderType bedrockEntityModels$getModifiedRenderType(RenderType originalType, Identifier newTextureId) {
        String name = originalType.name;
        if (name != null) {
            if (name.contains("translucent")) return RenderTypes.entityTranslucent(newTextureId);
            if (name.contains("solid")) return RenderTypes.entitySolid(newTextureId);
        }
        return RenderTypes.entityCutout(newTextureId);
    }

    // Returns true when Bedrock models were submitted through submitter, which tells the caller to
    // cancel the vanilla submission.
    private boolean bedrockEntityModels$processAndSubmit(Model<?> model, Object state, RenderType renderType, BiConsumer<Model<?>, RenderType> submitter) {
        if (!BedrockEntityModelsConfig.isEnabled()) return false;
        // Bedrock models are submitted back through submitModel, so this check lets that nested
        // call go ahead as a normal submission instead of being replaced again.
        if (model instanceof BedrockEntityModel) return false;

        // Replaces the vanilla model with the Bedrock models resolved from the render context
        if (!(state instanceof BedrockStateAccess bedrockState)) return false;
        BedrockRenderContext context = bedrockState.bedrockEntityModels$getContext();

        String typeId = context.typeId();
        // Without a type id or an entity render state there is nothing to look up, and vanilla
        // renders the model.
        if (typeId == null || !(state instanceof EntityRenderState entityState)) return false;

        ModelPart rootPart = model != null ? model.root() : null;
        // The layer comes from the root part tagged by EntityModelSetMixin. It is null when the
        // model is null or its root was not baked through bakeLayer.
        ModelLayerLocation layerLoc = rootPart instanceof ModelPartAccess mpa ? mpa.bedrockEntityModels$getLayerLocation() : null;

        Identifier originalTextureId = bedrockEntityModels$getTextureId(renderType);
        // Resolved once per call, so every Bedrock model below gets the same texture decision.
        Identifier finalTextureId = BedrockModelManager.resolveTexture(originalTextureId);

        List<BedrockEntityModel<?>> modelsToRender = BedrockModelManager.getModelsToRender(typeId, entityState, layerLoc);
        // An empty list leaves the vanilla model to render.
        if (modelsToRender.isEmpty()) return false;

        for (BedrockEntityModel<?> bedrockModel : modelsToRender) {
            if (model instanceof EntityModel<?> vanillaEntityModel) {
                context.vanillaModel(vanillaEntityModel);
                bedrockModel.setVanillaModel(vanillaEntityModel);
            }

            RenderType finalRenderType = renderType;

            // Switch to a render type using the resolved texture when it differs from the original
            if (finalTextureId != null && (originalTextureId == null || !finalTextureId.equals(originalTextureId))) {
                finalRenderType = bedrockEntityModels$getModifiedRenderType(renderType, finalTextureId);
            }

            submitter.accept(bedrockModel, finalRenderType);
        }
        return true;
    }

    // Intercepts the vanilla 'submitModel'
    @Inject(
            method = "submitModel(Lnet/minecraft/client/model/Model;Ljava/lang/Object;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/rendertype/RenderType;IIILnet/minecraft/client/renderer/texture/UvMapping;I)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void bedrockEntityModels$onGlobalSubmitModel(
            Model<?> model, Object state, PoseStack poseStack, RenderType renderType,
            int lightCoords, int overlay, int outlineColor, UvMapping uvMapping, int color,
            CallbackInfo ci) {

        // The cast gives the lambda a collector to resubmit through, and each resubmission
        // re-enters this injection.
        OrderedSubmitNodeCollector collector = (OrderedSubmitNodeCollector) this;
        // Each Bedrock model is submitted with the same state, pose, light, overlay, outline, UV
        // mapping and color; only the model and the render type change.
        boolean handled = bedrockEntityModels$processAndSubmit(model, state, renderType, (newModel, newRenderType) -> collector.submitModel(newModel, state, poseStack, newRenderType, lightCoords, overlay, outlineColor, uvMapping, color));
        // Cancelling keeps the vanilla model from also being drawn.
        if (handled) ci.cancel();
    }
}
