/*
 * Options screen for the mod. The config's option instances are listed in two columns, and the
 * footer holds a reset button and a Done button that returns to the screen this one was opened
 * from.
 */
package evrinia.bedrockentitymodels.client.gui;

import evrinia.bedrockentitymodels.client.BedrockEntityModelsConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class BedrockEntityModelsConfigScreen extends OptionsSubScreen {

    public BedrockEntityModelsConfigScreen(Screen lastScreen) {
        super(lastScreen, Minecraft.getInstance().options, Component.translatable("bedrockentitymodels.gui.mod_options"));
    }

    @Override
    protected void addOptions() {
        if (this.list != null) {
            this.list.addSmall(BedrockEntityModelsConfig.asOptions());
        }
    }

    @Override
    protected void addFooter() {
        LinearLayout footer = this.layout.addToFooter(LinearLayout.horizontal().spacing(8));
        footer.addChild(Button.builder(Component.translatable("dataPack.validation.reset"), button -> {
            BedrockEntityModelsConfig.resetToDefault();
            // A new screen is opened instead of refreshing this one, so the option widgets are
            // built again from the reset values. The same lastScreen is passed on, so Done still
            // leads back to it.
            this.minecraft.gui.setScreen(new BedrockEntityModelsConfigScreen(this.lastScreen));
        }).build());
        footer.addChild(Button.builder(CommonComponents.GUI_DONE, button -> this.minecraft.gui.setScreen(this.lastScreen)).build());
    }
}
