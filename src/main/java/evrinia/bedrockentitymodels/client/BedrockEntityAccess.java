package evrinia.bedrockentitymodels.client;

import net.minecraft.nbt.CompoundTag;

/**
 * Accessor contract for a compound NBT tag cached on an implementing object: read it, replace it,
 * or clear it.
 */
public interface BedrockEntityAccess {
	CompoundTag bedrockEntityModels$getCachedNbt();

	void bedrockEntityModels$setCachedNbt(CompoundTag nbt);

	void bedrockEntityModels$clearCachedNbt();
}
