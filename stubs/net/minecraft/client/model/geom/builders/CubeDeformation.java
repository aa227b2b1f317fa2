// Stand-in for Minecraft's CubeDeformation (stubs/, not part of the mod).
package net.minecraft.client.model.geom.builders;

public final class CubeDeformation {
    public static final CubeDeformation NONE = new CubeDeformation(0.0F);

    public final float growX, growY, growZ;

    public CubeDeformation(float grow) {
        this.growX = grow;
        this.growY = grow;
        this.growZ = grow;
    }
}
