// Stand-in for Minecraft's PoseStack (stubs/, not part of the mod): a stack of pose matrices.
package com.mojang.blaze3d.vertex;

import com.mojang.math.Transformation;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public final class PoseStack {
    private final Deque<Matrix4f> poses = new ArrayDeque<>();

    public PoseStack() { poses.push(new Matrix4f()); }

    public void pushPose() { poses.push(new Matrix4f(poses.peek())); }

    public void popPose() { poses.pop(); }

    public void translate(float x, float y, float z) { poses.peek().translate(x, y, z); }

    public void mulPose(Transformation transformation) { poses.peek().mul(transformation.getMatrix()); }

    public Matrix4f last() { return poses.peek(); }
}
