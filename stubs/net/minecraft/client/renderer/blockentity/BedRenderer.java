// Stand-in for Minecraft's BedRenderer (stubs/, not part of the mod): a bed block draws its half
// turned by its facing; the bed item draws both halves as pieces.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Transformation;

import org.joml.Matrix4f;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BedRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.sprite.SpriteGetter;
import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BedPart;

public class BedRenderer {
    private final SpriteGetter sprites;
    private final Model.Simple headModel;
    private final Model.Simple footModel;

    public BedRenderer(EntityModelSet models, SpriteGetter sprites) {
        this.sprites = sprites;
        this.headModel = new Model.Simple(models.bakeLayer(ModelLayers.BED_HEAD), RenderTypes::entitySolid);
        this.footModel = new Model.Simple(models.bakeLayer(ModelLayers.BED_FOOT), RenderTypes::entitySolid);
    }

    public static LayerDefinition createHeadLayer() {
        MeshDefinition mesh = new MeshDefinition();
        // Each bed half has only one leg and no part rotations here; the game's bed layers give
        // each half a second leg and turn the legs.
        mesh.getRoot().addOrReplaceChild("main", CubeListBuilder.create().texOffs(0, 0).addBox(0.0F, 0.0F, 0.0F, 16.0F, 16.0F, 6.0F), PartPose.ZERO);
        mesh.getRoot().addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(50, 6).addBox(0.0F, 6.0F, 0.0F, 3.0F, 3.0F, 3.0F), PartPose.ZERO);
        return LayerDefinition.create(mesh, 64, 64);
    }

    public static LayerDefinition createFootLayer() {
        MeshDefinition mesh = new MeshDefinition();
        mesh.getRoot().addOrReplaceChild("main", CubeListBuilder.create().texOffs(0, 22).addBox(0.0F, 0.0F, 0.0F, 16.0F, 16.0F, 6.0F), PartPose.ZERO);
        mesh.getRoot().addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(50, 0).addBox(0.0F, 6.0F, -16.0F, 3.0F, 3.0F, 3.0F), PartPose.ZERO);
        return LayerDefinition.create(mesh, 64, 64);
    }

    /** Turns a bed about its block's centre to face the given way. */
    public static Transformation modelTransform(Direction direction) {
        // The model turns only about the vertical axis here; the game's bed transform also tips
        // the model onto its back, so that the 6-deep slab lies flat.
        return new Transformation(new Matrix4f().translate(0.5F, 0.5F, 0.5F)
                .rotateY((float) Math.toRadians(-direction.toYRot())).translate(-0.5F, -0.5F, -0.5F));
    }

    public void submit(BedRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        poseStack.pushPose();
        poseStack.mulPose(modelTransform(state.facing));
        submitPiece(state.part, Sheets.getBedSprite(state.color), poseStack, collector, state.lightCoords, OverlayTexture.NO_OVERLAY, state.breakProgress, 0);
        poseStack.popPose();
    }

    public void submitPiece(BedPart part, SpriteId sprite, PoseStack poseStack, SubmitNodeCollector collector,
                            int lightCoords, int overlayCoords, ModelFeatureRenderer.CrumblingOverlay breakProgress, int outlineColor) {
        collector.submitModel(part == BedPart.HEAD ? headModel : footModel, net.minecraft.util.Unit.INSTANCE, poseStack,
                lightCoords, overlayCoords, -1, sprite, sprites, outlineColor, breakProgress);
    }
}
