/*
 * Gives Mod Menu a factory that builds BedrockEntityModelsConfigScreen from the parent screen it
 * passes in.
 */
package evrinia.bedrockentitymodels.client;

import evrinia.bedrockentitymodels.client.gui.BedrockEntityModelsConfigScreen;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return BedrockEntityModelsConfigScreen::new;
    }
}
