// Stand-in for Minecraft's Direction (stubs/, not part of the mod): the horizontal facings.
package net.minecraft.core;

public enum Direction {
    SOUTH, WEST, NORTH, EAST;

    public float toYRot() { return ordinal() * 90.0F; }
}
