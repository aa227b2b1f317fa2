// Stand-in for Minecraft's ValueOutput (stubs/, not part of the mod).
package net.minecraft.world.level.storage;

public interface ValueOutput {
    void putString(String key, String value);

    void putInt(String key, int value);

    void putByte(String key, byte value);
}
