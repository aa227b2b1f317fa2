// Stand-in for the game's pig, sheep and boat renderers (stubs/, not part of the mod): one
// submission per layer, each model with its texture; a baby draws the baby layers when it has
// them, as the pig does.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

public class LayeredEntityRenderer<S extends EntityRenderState> extends EntityRenderer<Entity, S> {
    public record Layer<S>(Model<? super S> model, Identifier texture) {}

    private final Supplier<S> stateFactory;
    private final List<Layer<S>> layers;
    private final List<Layer<S>> babyLayers;

    public LayeredEntityRenderer(Supplier<S> stateFactory, List<Layer<S>> layers, List<Layer<S>> babyLayers) {
        this.stateFactory = stateFactory;
        this.layers = layers;
        this.babyLayers = babyLayers;
    }

    @Override
    public S createRenderState() { return stateFactory.get(); }

    @Override
    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        boolean baby = state instanceof LivingEntityRenderState living && living.isBaby && !babyLayers.isEmpty();
        for (Layer<S> layer : baby ? babyLayers : layers) {
            collector.submitModel(layer.model(), state, poseStack, layer.model().renderType(layer.texture()),
                    0xF000F0, OverlayTexture.NO_OVERLAY, 0, null, -1);
        }
    }
}
