// Stand-in for Minecraft's quadruped models (stubs/, not part of the mod): head, body and four
// legs; the head turns with the head yaw and the legs swing with the walk position.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class QuadrupedModel extends EntityModel<LivingEntityRenderState> implements HeadedModel {
    private final ModelPart head;

    public QuadrupedModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
    }

    public static LayerDefinition createBodyLayer(int legHeight) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0).addBox(-4.0F, -4.0F, -8.0F, 8.0F, 8.0F, 8.0F), PartPose.offset(0.0F, 18.0F - legHeight, -6.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(28, 8).addBox(-5.0F, -10.0F, -7.0F, 10.0F, 16.0F, 8.0F), PartPose.offsetAndRotation(0.0F, 17.0F - legHeight, 2.0F, (float) (Math.PI / 2), 0.0F, 0.0F));
        CubeListBuilder leg = CubeListBuilder.create().texOffs(0, 16).addBox(-2.0F, 0.0F, -2.0F, 4.0F, legHeight, 4.0F);
        root.addOrReplaceChild("right_hind_leg", leg, PartPose.offset(-3.0F, 24.0F - legHeight, 7.0F));
        root.addOrReplaceChild("left_hind_leg", leg, PartPose.offset(3.0F, 24.0F - legHeight, 7.0F));
        root.addOrReplaceChild("right_front_leg", leg, PartPose.offset(-3.0F, 24.0F - legHeight, -5.0F));
        root.addOrReplaceChild("left_front_leg", leg, PartPose.offset(3.0F, 24.0F - legHeight, -5.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public ModelPart getHead() { return head; }

    @Override
    public void setupAnim(LivingEntityRenderState state) {
        super.setupAnim(state);
        // Only the head's yaw is set here; the game's QuadrupedModel also pitches the head from
        // the state's xRot.
        head.yRot = state.yRot * ((float) Math.PI / 180.0F);
        // Uses the sine with no speed factor, unlike the game, which multiplies the cosine by the
        // walk speed. At walk position 0 the swing is 0.
        float swing = (float) Math.sin(state.walkAnimationPos * 0.6662F) * 1.4F;
        root.getChild("right_hind_leg").xRot = swing;
        root.getChild("left_hind_leg").xRot = -swing;
        root.getChild("right_front_leg").xRot = -swing;
        root.getChild("left_front_leg").xRot = swing;
    }
}
