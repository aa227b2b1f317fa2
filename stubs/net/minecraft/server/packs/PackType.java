// Stand-in for Minecraft's PackType (stubs/, not part of the mod).
package net.minecraft.server.packs;

public enum PackType {
    CLIENT_RESOURCES
}
