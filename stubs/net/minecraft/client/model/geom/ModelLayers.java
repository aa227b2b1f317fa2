// Stand-in for Minecraft's ModelLayers and LayerDefinitions (stubs/, not part of the mod): the
// stand-in game's model layers and their definitions.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.BoatModel;
import net.minecraft.client.model.QuadrupedModel;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.blockentity.BedRenderer;
import net.minecraft.resources.Identifier;

public final class ModelLayers {
    public static final ModelLayerLocation PIG = layer("pig", "main");
    public static final ModelLayerLocation PIG_BABY = layer("pig_baby", "main");
    public static final ModelLayerLocation SHEEP = layer("sheep", "main");
    public static final ModelLayerLocation SHEEP_WOOL = layer("sheep", "wool");
    public static final ModelLayerLocation OAK_BOAT = layer("boat/oak", "main");
    public static final ModelLayerLocation BIRCH_BOAT = layer("boat/birch", "main");
    public static final ModelLayerLocation BED_HEAD = layer("bed_head", "main");
    public static final ModelLayerLocation BED_FOOT = layer("bed_foot", "main");

    private ModelLayers() {}

    private static ModelLayerLocation layer(String model, String layer) {
        return new ModelLayerLocation(Identifier.withDefaultNamespace(model), layer);
    }

    public static Map<ModelLayerLocation, LayerDefinition> createRoots() {
        Map<ModelLayerLocation, LayerDefinition> roots = new LinkedHashMap<>();
        roots.put(PIG, QuadrupedModel.createBodyLayer(6));
        roots.put(PIG_BABY, QuadrupedModel.createBodyLayer(3));
        roots.put(SHEEP, QuadrupedModel.createBodyLayer(12));
        // Wool reuses the plain body here, unlike the game, whose wool layer is a separate,
        // inflated fur model.
        roots.put(SHEEP_WOOL, QuadrupedModel.createBodyLayer(12));
        roots.put(OAK_BOAT, BoatModel.createBoatModel());
        roots.put(BIRCH_BOAT, BoatModel.createBoatModel());
        roots.put(BED_HEAD, BedRenderer.createHeadLayer());
        roots.put(BED_FOOT, BedRenderer.createFootLayer());
        return roots;
    }
}
