// Stand-in for Minecraft's MaterialDefinition (stubs/, not part of the mod): the texture size.
package net.minecraft.client.model.geom.builders;

public final class MaterialDefinition {
    public final int xTexSize, yTexSize;

    public MaterialDefinition(int xTexSize, int yTexSize) {
        this.xTexSize = xTexSize;
        this.yTexSize = yTexSize;
    }
}
