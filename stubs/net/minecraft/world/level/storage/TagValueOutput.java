// Stand-in for Minecraft's TagValueOutput (stubs/, not part of the mod): writes into a
// CompoundTag.
package net.minecraft.world.level.storage;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;

public final class TagValueOutput implements ValueOutput {
    private final CompoundTag tag = new CompoundTag();

    private TagValueOutput() {}

    /**
     * Ignores both arguments; Minecraft's keeps them for problem reports and encoding.
     */
    public static TagValueOutput createWithContext(ProblemReporter reporter, RegistryAccess registries) { return new TagValueOutput(); }

    @Override public void putString(String key, String value) { tag.putString(key, value); }
    @Override public void putInt(String key, int value) { tag.putInt(key, value); }
    @Override public void putByte(String key, byte value) { tag.putByte(key, value); }

    public CompoundTag buildResult() { return tag; }
}
