// Stand-in for Minecraft's LivingEntityRenderState (stubs/, not part of the mod).
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
    public boolean isBaby;
    public float ageScale = 1.0F;
    public float yRot;
    public float walkAnimationPos;
}
