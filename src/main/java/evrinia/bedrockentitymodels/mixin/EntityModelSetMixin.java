/*
 * Tags each part returned by bakeLayer with the layer location it was baked from.
 * SubmitNodeCollectorMixin can then read that layer from a model's root through ModelPartAccess.
 */
package evrinia.bedrockentitymodels.mixin;

import evrinia.bedrockentitymodels.client.ModelPartAccess;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EntityModelSet.class)
public class EntityModelSetMixin {
    @Inject(method = "bakeLayer", at = @At("RETURN"))
    private void bedrockEntityModels$onBakeLayer(ModelLayerLocation loc, CallbackInfoReturnable<ModelPart> cir) {
        var part = cir.getReturnValue();
        // A null result is left alone. The cast works because ModelPartMixin adds ModelPartAccess
        // to every ModelPart.
        if (part != null) {
            ((ModelPartAccess) part).bedrockEntityModels$setLayerLocation(loc);
        }
    }
}
