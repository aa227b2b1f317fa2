// Stand-in for Minecraft's LivingEntity (stubs/, not part of the mod).
package net.minecraft.world.entity;

public class LivingEntity extends Entity {
    public float headYaw;
    public float walkPosition;

    public LivingEntity(EntityType<?> type) { super(type); }

    public boolean isBaby() { return false; }
}
