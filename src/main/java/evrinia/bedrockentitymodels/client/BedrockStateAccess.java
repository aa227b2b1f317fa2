/*
 * Lets the implementing object hand out its BedrockRenderContext.
 */
package evrinia.bedrockentitymodels.client;

public interface BedrockStateAccess {
    BedrockRenderContext bedrockEntityModels$getContext();
}
