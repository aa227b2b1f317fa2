/*
 * Replaces vanilla bed rendering with a Bedrock-style model whenever the model manager returns one
 * for the bed key. Both injected hooks, submit and submitPiece, return early for the head half or
 * when no model exists; otherwise they cancel vanilla drawing and call renderBedrockModel between
 * pushPose and popPose. A texture path built from the bed colour or sprite picks the branch: an
 * override texture in the bedrockentitymodels namespace drawn as cutout, or the vanilla bed sprite
 * drawn as solid.
 */
package evrinia.bedrockentitymodels.mixin;

import evrinia.bedrockentitymodels.client.BedrockEntityModel;
import evrinia.bedrockentitymodels.client.BedrockModelManager;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Transformation;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.OrderedSubmitNodeCollector;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BedRenderer;
import net.minecraft.client.renderer.blockentity.state.BedRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.sprite.SpriteGetter;
import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Unit;
import net.minecraft.world.level.block.state.properties.BedPart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BedRenderer.class)
public abstract class BedRendererMixin {
	
	/**
	 * BedRenderer's sprite getter, used only in the non-override branch so submitModel can resolve
	 * the bed sprite.
	 */
	@Shadow private SpriteGetter sprites;
	
	/**
	 * The body never runs; Mixin binds this to BedRenderer's own static method, which gives the
	 * rotation for a facing.
	 */
	@Shadow
	public static Transformation modelTransform(Direction direction) {throw new AssertionError();}
	
	/**
	 * Injects at the HEAD of BedRenderer#submit to intercept bed rendering.
	 * If a bedrockentitymodels model exists for "minecraft:bed", it cancels vanilla rendering
	 * and renders using bedrockentitymodels instead.
	 * Otherwise, vanilla rendering proceeds normally.
	 */
	@Inject(method = "submit", at = @At("HEAD"), cancellable = true)
	private void bedrockEntityModels$onSubmit(BedRenderState state, PoseStack poseStack,
			SubmitNodeCollector submitNodeCollector, CameraRenderState camera, CallbackInfo ci) {
		// The head half returns without cancelling, so vanilla still draws it; only the foot half
		// is replaced.
		if (state.part != BedPart.FOOT) {
			return;
		}
		// The key is fixed and the other arguments are null, so every bed colour shares one model;
		// a null result leaves vanilla rendering untouched.
		BedrockEntityModel<?> bedrockModel = BedrockModelManager.getModelForState("minecraft:bed", null, null);
		if (bedrockModel == null) {
			return;
		}

		// Cancel vanilla rendering for beds
		ci.cancel();
		// Pushing first means the facing rotation and the later downward translate are undone by
		// popPose, leaving the caller's stack unchanged.
		poseStack.pushPose();
		poseStack.mulPose(BedRendererMixin.modelTransform(state.facing));
		// For a red bed this gives "textures/entity/bed/red.png", the form checked against the
		// override set.
		String path = "textures/entity/bed/" + state.color.getName() + ".png";
		SpriteId sprite = Sheets.getBedSprite(state.color);
		// An outline colour of 0 is passed here, unlike submitPiece, which forwards the caller's
		// value.
		renderBedrockModel(bedrockModel, poseStack, submitNodeCollector, path, sprite,
				state.lightCoords, OverlayTexture.NO_OVERLAY, 0, state.breakProgress);
		poseStack.popPose();
	}

	/**
	 * Injects at the HEAD of BedRenderer#submitPiece to handle bed piece rendering.
	 * If a bedrockentitymodels model exists for "minecraft:bed", it cancels vanilla rendering and renders
	 * using bedrockentitymodels instead.
	 */
	@Inject(method = "submitPiece", at = @At("HEAD"), cancellable = true)
	private void bedrockEntityModels$onSubmitPiece(BedPart part, SpriteId sprite,
			PoseStack poseStack, SubmitNodeCollector submitNodeCollector,
			int lightCoords, int overlayCoords, ModelFeatureRenderer.CrumblingOverlay breakProgress, int outlineColor, CallbackInfo ci) {
		if (part != BedPart.FOOT) {
			return;
		}
		BedrockEntityModel<?> bedrockModel = BedrockModelManager.getModelForState("minecraft:bed", null, null);
		if (bedrockModel == null) {
			return;
		}

		ci.cancel();
		poseStack.pushPose();
		// Wraps the sprite's texture path in "textures/" and ".png" to match the override set's
		// format; no facing rotation is applied here, so the caller's pose is used as given.
		String path = "textures/" + sprite.texture().getPath() + ".png";
		renderBedrockModel(bedrockModel, poseStack, submitNodeCollector, path, sprite,
				lightCoords, overlayCoords, outlineColor, breakProgress);
		poseStack.popPose();
	}
	
	private void renderBedrockModel(BedrockEntityModel<?> bedrockModel, PoseStack poseStack, SubmitNodeCollector submitNodeCollector,
			String path, SpriteId sprite, int lightCoords, int overlayCoords, int outlineColor, ModelFeatureRenderer.CrumblingOverlay breakProgress) {
		// Shift down by 0.5 to match the vanilla bed position.
		poseStack.translate(0.0F, -0.5F, 0.0F);
		// Only membership in the override set decides the branch.
		boolean hasOverride = BedrockModelManager.getOverrideTexturePaths().contains(path);
		if (hasOverride) {
			// The override texture uses the same path, resolved under the bedrockentitymodels
			// namespace.
			Identifier customTex = Identifier.fromNamespaceAndPath("bedrockentitymodels", path);
			Model.Simple simpleModel = new Model.Simple(bedrockModel.root(), RenderTypes::entityCutout);
			RenderType customRenderType = RenderTypes.entityCutout(customTex);
			((OrderedSubmitNodeCollector) submitNodeCollector).submitModel(
					simpleModel, Unit.INSTANCE, poseStack,
					customRenderType, lightCoords, overlayCoords, -1, null, outlineColor, breakProgress);
		} else {
			// Without an override, the sprite and the shadowed getter supply the texture.
			Model.Simple simpleModel = new Model.Simple(bedrockModel.root(), RenderTypes::entitySolid);
			submitNodeCollector.submitModel(
					simpleModel, Unit.INSTANCE, poseStack,
					lightCoords, overlayCoords, -1, sprite, sprites, outlineColor, breakProgress);
		}
	}
}
