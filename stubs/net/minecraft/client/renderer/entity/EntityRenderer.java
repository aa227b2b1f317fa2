// Stand-in for Minecraft's EntityRenderer (stubs/, not part of the mod): extraction fills the
// render state from the entity; submit hands its models to the collector.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    public abstract S createRenderState();

    public void extractRenderState(T entity, S state, float partialTick) {
        if (entity instanceof LivingEntity living && state instanceof LivingEntityRenderState livingState) {
            livingState.isBaby = living.isBaby();
            livingState.ageScale = living.isBaby() ? 0.5F : 1.0F;
            livingState.yRot = living.headYaw;
            livingState.walkAnimationPos = living.walkPosition;
        }
    }

    public abstract void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera);
}
