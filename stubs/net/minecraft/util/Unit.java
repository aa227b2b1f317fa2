// Stand-in for Minecraft's Unit (stubs/, not part of the mod).
package net.minecraft.util;

public enum Unit {
    INSTANCE
}
