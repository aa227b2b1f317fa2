// Stand-in for Minecraft's UvMapping (stubs/, not part of the mod): the stand-in draws whole
// textures, so no submission carries one.
package net.minecraft.client.renderer.texture;

public final class UvMapping {
    private UvMapping() {}
}
