// Stand-in for Minecraft's ByteTag (stubs/, not part of the mod).
package net.minecraft.nbt;

public record ByteTag(byte value) {}
