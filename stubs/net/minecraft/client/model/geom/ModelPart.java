// Stand-in for Minecraft's ModelPart (stubs/, not part of the mod): a posed part with its cubes
// and named children.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class ModelPart {
    public float x, y, z, xRot, yRot, zRot;
    public float xScale = 1.0F, yScale = 1.0F, zScale = 1.0F;
    public boolean visible = true;
    public final List<Cube> cubes;
    public final Map<String, ModelPart> children;
    public PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public void setInitialPose(PartPose pose) {
        this.initialPose = pose;
        resetPose();
    }

    /** Puts the part back to its initial pose at scale 1. */
    public void resetPose() {
        x = initialPose.x(); y = initialPose.y(); z = initialPose.z();
        xRot = initialPose.xRot(); yRot = initialPose.yRot(); zRot = initialPose.zRot();
        xScale = yScale = zScale = 1.0F;
    }

    public boolean hasChild(String name) { return children.containsKey(name); }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new java.util.NoSuchElementException("Can't find part " + name);
        return child;
    }

    public Stream<ModelPart> getAllParts() {
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::getAllParts));
    }

    public record Vertex(float x, float y, float z, float u, float v) {}

    /**
     * Carries no normal here, unlike the game's Polygon, which stores one for each face.
     */
    public record Polygon(Vertex[] vertices) {}

    /** A box whose six faces carry box-UV coordinates divided by the texture size. */
    public static final class Cube {
        public final Polygon[] polygons;
        public final float minX, minY, minZ, maxX, maxY, maxZ;

        public Cube(int texU, int texV, float x, float y, float z, float w, float h, float d,
                    float growX, float growY, float growZ, boolean mirror, float texWidth, float texHeight) {
            minX = x; minY = y; minZ = z;
            maxX = x + w; maxY = y + h; maxZ = z + d;
            float x1 = x - growX, y1 = y - growY, z1 = z - growZ, x2 = maxX + growX, y2 = maxY + growY, z2 = maxZ + growZ;
            // u columns of the box layout: d, w, d, w wide; v rows: d, h tall.
            float u0 = texU, u1 = u0 + d, u2 = u1 + w, u3 = u2 + d, u4 = u3 + w, v0 = texV, v1 = v0 + d, v2 = v1 + h;
            float[][] west = {{u0, v1, u1, v2}}, east = {{u2, v1, u3, v2}};
            if (mirror) {
                float[][] swap = west;
                west = east;
                east = swap;
            }
            float[][] rects = {{u1, v0, u2, v1}, {u2, v0, u2 + w, v1}, west[0], {u1, v1, u2, v2}, east[0], {u3, v1, u4, v2}};
            float[][][] corners = {
                    {{x1, y1, z2}, {x2, y1, z2}, {x2, y1, z1}, {x1, y1, z1}}, {{x1, y2, z1}, {x2, y2, z1}, {x2, y2, z2}, {x1, y2, z2}},
                    {{x1, y1, z2}, {x1, y1, z1}, {x1, y2, z1}, {x1, y2, z2}}, {{x1, y1, z1}, {x2, y1, z1}, {x2, y2, z1}, {x1, y2, z1}},
                    {{x2, y1, z1}, {x2, y1, z2}, {x2, y2, z2}, {x2, y2, z1}}, {{x2, y1, z2}, {x1, y1, z2}, {x1, y2, z2}, {x2, y2, z2}}};
            polygons = new Polygon[6];
            for (int f = 0; f < 6; f++) {
                float[] r = rects[f];
                float[][] c = corners[f];
                float[][] uv = {{r[2], r[1]}, {r[0], r[1]}, {r[0], r[3]}, {r[2], r[3]}};
                Vertex[] vertices = new Vertex[4];
                for (int i = 0; i < 4; i++) {
                    vertices[i] = new Vertex(c[i][0], c[i][1], c[i][2], uv[i][0] / texWidth, uv[i][1] / texHeight);
                }
                polygons[f] = new Polygon(vertices);
            }
        }
    }
}
