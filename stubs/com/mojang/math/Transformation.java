// Stand-in for Minecraft's Transformation (stubs/, not part of the mod): an affine matrix.
package com.mojang.math;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;

public record Transformation(Matrix4fc getMatrix) {
    public Transformation(Matrix4f matrix) { this((Matrix4fc) new Matrix4f(matrix)); }
}
