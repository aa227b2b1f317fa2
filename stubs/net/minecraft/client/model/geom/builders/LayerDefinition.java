// Stand-in for Minecraft's LayerDefinition (stubs/, not part of the mod).
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

/**
 * Mesh and material are public here; in the game they are private.
 */
public final class LayerDefinition {
    public final MeshDefinition mesh;
    public final MaterialDefinition material;

    private LayerDefinition(MeshDefinition mesh, MaterialDefinition material) {
        this.mesh = mesh;
        this.material = material;
    }

    public static LayerDefinition create(MeshDefinition mesh, int texWidth, int texHeight) {
        return new LayerDefinition(mesh, new MaterialDefinition(texWidth, texHeight));
    }

    public ModelPart bakeRoot() { return mesh.getRoot().bake(material.xTexSize, material.yTexSize); }
}
