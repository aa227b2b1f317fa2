/*
 * Attaches one BedrockRenderContext to each render state. EntityRendererMixin fills it during
 * extraction, and the resolver and the submit mixin read it later.
 */
package evrinia.bedrockentitymodels.mixin;

import evrinia.bedrockentitymodels.client.BedrockRenderContext;
import evrinia.bedrockentitymodels.client.BedrockStateAccess;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(EntityRenderState.class)
public class EntityRenderStateMixin implements BedrockStateAccess {
    /**
     * Created with the state and never replaced; each extraction resets it instead of making a new
     * one.
     */
    @Unique private final BedrockRenderContext bedrockEntityModels$context = new BedrockRenderContext();

    @Override
    public BedrockRenderContext bedrockEntityModels$getContext() {
        return this.bedrockEntityModels$context;
    }
}
