// Stand-in for Minecraft's SubmitNodeStorage (stubs/, not part of the mod): hands submissions to
// its collection; drawing one poses the model for its state and prints it.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.io.PrintStream;
import java.util.List;
import java.util.Locale;

import org.joml.Vector3f;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.UvMapping;

public class SubmitNodeStorage implements SubmitNodeCollector {
    /**
     * All submissions go to one collection here; the game's storage keeps a collection for each
     * order.
     */
    private final SubmitNodeCollection collection = new SubmitNodeCollection();

    @Override
    public void submitModel(Model<?> model, Object state, PoseStack poseStack, RenderType renderType,
                                int lightCoords, int overlayCoords, int outlineColor, UvMapping uvMapping, int color) {
        collection.submitModel(model, state, poseStack, renderType, lightCoords, overlayCoords, outlineColor, uvMapping, color);
    }

    /**
     * Only this stub has draw: it runs setupAnim with each submission's state and prints the pose
     * and part tree, in place of the game's rendering.
     */
    public List<SubmitNodeCollection.Submission> draw(PrintStream out) {
        for (SubmitNodeCollection.Submission submission : collection.submissions) {
            submission.model().setupAnim(submission.state());
            Vector3f at = submission.pose().getTranslation(new Vector3f());
            Vector3f turn = submission.pose().getEulerAnglesYXZ(new Vector3f());
            out.printf(Locale.ROOT, "submit %s %s at (%.2f, %.2f, %.2f) yaw %.0f%n", submission.model().getClass().getSimpleName(),
                    submission.renderType(), at.x, at.y, at.z, Math.toDegrees(turn.y));
            print(out, "root", submission.model().root(), "  ");
        }
        return List.copyOf(collection.submissions);
    }

    private static void print(PrintStream out, String name, ModelPart part, String indent) {
        out.printf(Locale.ROOT, "%s%s pos (%.2f, %.2f, %.2f) rot (%.1f, %.1f, %.1f) scale (%.2f, %.2f, %.2f) visible %s cubes %d%n",
                indent, name, part.x, part.y, part.z, Math.toDegrees(part.xRot), Math.toDegrees(part.yRot), Math.toDegrees(part.zRot),
                part.xScale, part.yScale, part.zScale, part.visible, part.cubes.size());
        part.children.forEach((child, childPart) -> print(out, child, childPart, indent + "  "));
    }
}
