// Stand-in for Minecraft's OptionsSubScreen (stubs/, not part of the mod): init makes the option
// list, then calls addOptions and addFooter.
package net.minecraft.client.gui.screens.options;

import java.util.function.Consumer;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class OptionsSubScreen extends Screen {
    protected final Screen lastScreen;
    protected final HeaderAndFooterLayout layout = new HeaderAndFooterLayout();
    protected OptionsList list;

    /**
     * The options argument is dropped here, unlike the game's OptionsSubScreen, which keeps it in
     * a field.
     */
    protected OptionsSubScreen(Screen lastScreen, Options options, Component title) {
        super(title);
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        list = new OptionsList();
        addOptions();
        addFooter();
    }

    protected abstract void addOptions();

    protected void addFooter() {}

    @Override
    public void visitWidgets(Consumer<Button> visitor) {
        list.visitWidgets(visitor);
        layout.visitWidgets(visitor);
    }
}
