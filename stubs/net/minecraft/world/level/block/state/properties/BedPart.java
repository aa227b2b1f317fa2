// Stand-in for Minecraft's BedPart (stubs/, not part of the mod).
package net.minecraft.world.level.block.state.properties;

public enum BedPart {
    HEAD, FOOT
}
