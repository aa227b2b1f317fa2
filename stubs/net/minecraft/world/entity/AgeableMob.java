// Stand-in for Minecraft's AgeableMob (stubs/, not part of the mod): a negative age is a baby.
package net.minecraft.world.entity;

public class AgeableMob extends LivingEntity {
    private int age;

    public AgeableMob(EntityType<?> type) { super(type); }

    public void setAge(int age) { this.age = age; }

    @Override
    public boolean isBaby() { return age < 0; }
}
