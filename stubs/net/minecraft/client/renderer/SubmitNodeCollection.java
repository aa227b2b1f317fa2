// Stand-in for Minecraft's SubmitNodeCollection (stubs/, not part of the mod): the submissions
// of one order, kept until they are drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.UvMapping;

public class SubmitNodeCollection implements OrderedSubmitNodeCollector {
    public record Submission(Model<Object> model, Object state, Matrix4f pose, RenderType renderType) {}

    final List<Submission> submissions = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public void submitModel(Model<?> model, Object state, PoseStack poseStack, RenderType renderType,
                                int lightCoords, int overlayCoords, int outlineColor, UvMapping uvMapping, int color) {
        submissions.add(new Submission((Model<Object>) model, state, new Matrix4f(poseStack.last()), renderType));
    }
}
