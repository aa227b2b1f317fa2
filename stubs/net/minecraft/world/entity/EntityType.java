// Stand-in for Minecraft's EntityType (stubs/, not part of the mod): the stand-in game's types.
package net.minecraft.world.entity;

import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class EntityType<T extends Entity> {
    public static final EntityType<AgeableMob> PIG = register("pig", AgeableMob::new);
    public static final EntityType<AgeableMob> SHEEP = register("sheep", AgeableMob::new);
    public static final EntityType<Entity> OAK_BOAT = register("oak_boat", Entity::new);
    public static final EntityType<Entity> BIRCH_BOAT = register("birch_boat", Entity::new);

    private final Function<EntityType<T>, T> factory;

    private EntityType(Function<EntityType<T>, T> factory) { this.factory = factory; }

    private static <T extends Entity> EntityType<T> register(String name, Function<EntityType<T>, T> factory) {
        return BuiltInRegistries.ENTITY_TYPE.register(Identifier.withDefaultNamespace(name), new EntityType<>(factory));
    }

    /**
     * Takes no level here; Minecraft's create takes a level and spawn reason and can return null.
     */
    public T create() { return factory.apply(this); }

    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this)); }
}
