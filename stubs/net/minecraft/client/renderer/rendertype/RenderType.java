// Stand-in for Minecraft's RenderType (stubs/, not part of the mod): a name and its setup.
package net.minecraft.client.renderer.rendertype;

public final class RenderType {
    public final String name;
    public final RenderSetup state;

    public RenderType(String name, RenderSetup state) {
        this.name = name;
        this.state = state;
    }

    @Override
    public String toString() { return name + state.textures.values().stream().map(b -> " " + b.location()).reduce("", String::concat); }
}
