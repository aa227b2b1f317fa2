// Stand-in for Minecraft's Gui (stubs/, not part of the mod): the shown screen.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;

public class Gui {
    private final Minecraft minecraft;
    public Screen screen;

    Gui(Minecraft minecraft) { this.minecraft = minecraft; }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(minecraft);
    }
}
