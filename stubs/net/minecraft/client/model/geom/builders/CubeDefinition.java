// Stand-in for Minecraft's CubeDefinition (stubs/, not part of the mod).
package net.minecraft.client.model.geom.builders;

import org.joml.Vector3f;
import org.joml.Vector3fc;

import net.minecraft.client.model.geom.ModelPart;

public final class CubeDefinition {
    public final Vector3fc origin;
    public final Vector3fc dimensions;
    public final CubeDeformation grow;
    public final boolean mirror;
    private final int texU, texV;

    CubeDefinition(int texU, int texV, float x, float y, float z, float w, float h, float d, CubeDeformation grow, boolean mirror) {
        this.origin = new Vector3f(x, y, z);
        this.dimensions = new Vector3f(w, h, d);
        this.grow = grow;
        this.mirror = mirror;
        this.texU = texU;
        this.texV = texV;
    }

    /**
     * The game's bake also passes a per-cube texture scale and a set of visible faces to the cube;
     * this stub passes neither.
     */
    public ModelPart.Cube bake(int texWidth, int texHeight) {
        return new ModelPart.Cube(texU, texV, origin.x(), origin.y(), origin.z(), dimensions.x(), dimensions.y(), dimensions.z(),
                grow.growX, grow.growY, grow.growZ, mirror, texWidth, texHeight);
    }
}
