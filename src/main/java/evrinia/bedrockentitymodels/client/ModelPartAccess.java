package evrinia.bedrockentitymodels.client;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

/**
 * Access to the layer location stored on a {@link ModelPart} and null-safe reads of its fields.
 */
public interface ModelPartAccess {

    /**
     * Returns the {@link ModelLayerLocation} a {@link ModelPart} was baked under,
     * or {@code null} if none was stored
     */
    ModelLayerLocation bedrockEntityModels$getLayerLocation();

    /**
     * Stores the {@link ModelLayerLocation} the part was baked under
     */
    void bedrockEntityModels$setLayerLocation(ModelLayerLocation loc);

    /**
     * Returns the part's child map, or an empty map when {@code part} is null
     */
    static Map<String, ModelPart> children(ModelPart part) {
        // The part's own map is returned, not a copy.
        return part == null ? Collections.emptyMap() : part.children;
    }

    /**
     * Returns the part's initial pose, or {@code null} when {@code part} is null
     */
    static PartPose initialPose(ModelPart part) {
        // Callers must handle null, since no default pose is substituted.
        return part == null ? null : part.initialPose;
    }

    /**
     * Returns the part's cube list, or an empty list when {@code part} is null
     */
    static List<ModelPart.Cube> cubes(ModelPart part) {
        return part == null ? Collections.emptyList() : part.cubes;
    }
}
