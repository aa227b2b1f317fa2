// Stand-in for Minecraft's ModelFeatureRenderer (stubs/, not part of the mod).
package net.minecraft.client.renderer.feature;

public final class ModelFeatureRenderer {
    private ModelFeatureRenderer() {}

    public record CrumblingOverlay(int progress) {}
}
