// Stand-in for Minecraft's OrderedSubmitNodeCollector (stubs/, not part of the mod).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.UvMapping;

public interface OrderedSubmitNodeCollector {
    void submitModel(Model<?> model, Object state, PoseStack poseStack, RenderType renderType,
                         int lightCoords, int overlayCoords, int outlineColor, UvMapping uvMapping, int color);

    default void submitModel(Model<?> model, Object state, PoseStack poseStack, RenderType renderType,
                                 int lightCoords, int overlayCoords, int color, UvMapping uvMapping, int outlineColor,
                                 ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
        // The crumbling overlay is dropped here, so no break progress is drawn; the game's
        // collectors use it to draw block cracks.
        submitModel(model, state, poseStack, renderType, lightCoords, overlayCoords, outlineColor, uvMapping, color);
    }
}
