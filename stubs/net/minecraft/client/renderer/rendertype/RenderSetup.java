// Stand-in for Minecraft's RenderSetup (stubs/, not part of the mod): the textures a render type
// binds.
package net.minecraft.client.renderer.rendertype;

import java.util.Map;

import net.minecraft.resources.Identifier;

public final class RenderSetup {
    public final Map<String, TextureBinding> textures;

    public RenderSetup(Map<String, TextureBinding> textures) { this.textures = textures; }

    public record TextureBinding(Identifier location) {}
}
