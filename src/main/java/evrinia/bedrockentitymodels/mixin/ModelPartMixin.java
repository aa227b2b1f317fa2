/*
 * Adds a layer location field to every ModelPart by implementing ModelPartAccess.
 * EntityModelSetMixin writes the field after baking, and SubmitNodeCollectorMixin reads it from a
 * model's root.
 */
package evrinia.bedrockentitymodels.mixin;

import evrinia.bedrockentitymodels.client.ModelPartAccess;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(ModelPart.class)
public class ModelPartMixin implements ModelPartAccess {
    /**
     * Stays null for parts that bakeLayer did not return, such as child parts or parts built
     * elsewhere.
     */
    @Unique private ModelLayerLocation bedrockEntityModels$layerLocation;

    @Override
    public ModelLayerLocation bedrockEntityModels$getLayerLocation() {
        return this.bedrockEntityModels$layerLocation;
    }

    @Override
    public void bedrockEntityModels$setLayerLocation(ModelLayerLocation loc) {
        this.bedrockEntityModels$layerLocation = loc;
    }
}
