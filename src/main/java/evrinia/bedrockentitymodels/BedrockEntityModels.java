/*
 * Common entry point for the mod; at startup it only logs an info message, and it publishes the
 * mod identifier string as a constant.
 */
package evrinia.bedrockentitymodels;

import com.mojang.logging.LogUtils;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;

public class BedrockEntityModels implements ModInitializer {
    private static final Logger LOGGER = LogUtils.getLogger();
    public static final String MOD_ID = "bedrockentitymodels";

    @Override
    public void onInitialize() {
        LOGGER.info("Bedrock Entity Models initialized!");
    }
}
