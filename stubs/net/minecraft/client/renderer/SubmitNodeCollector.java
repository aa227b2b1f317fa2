// Stand-in for Minecraft's SubmitNodeCollector (stubs/, not part of the mod): a sprite is drawn
// with the model's render type for the sprite's texture.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.resources.model.sprite.SpriteGetter;
import net.minecraft.client.resources.model.sprite.SpriteId;

public interface SubmitNodeCollector extends OrderedSubmitNodeCollector {
    default void submitModel(Model<?> model, Object state, PoseStack poseStack, int lightCoords, int overlayCoords,
                                 int color, SpriteId sprite, SpriteGetter sprites, int outlineColor,
                                 ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
        submitModel(model, state, poseStack, model.renderType(sprite.texture()), lightCoords, overlayCoords, outlineColor, null, color);
    }
}
