// Stand-in for Minecraft's RenderTypes (stubs/, not part of the mod): entity render types bound
// to one texture.
package net.minecraft.client.renderer.rendertype;

import java.util.Map;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private RenderTypes() {}

    public static RenderType entitySolid(Identifier texture) { return entity("entity_solid", texture); }

    public static RenderType entityCutout(Identifier texture) { return entity("entity_cutout", texture); }

    public static RenderType entityTranslucent(Identifier texture) { return entity("entity_translucent", texture); }

    private static RenderType entity(String name, Identifier texture) {
        return new RenderType(name, new RenderSetup(Map.of("Sampler0", new RenderSetup.TextureBinding(texture))));
    }
}
