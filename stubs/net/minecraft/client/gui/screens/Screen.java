// Stand-in for Minecraft's Screen (stubs/, not part of the mod): a title and its widgets.
package net.minecraft.client.gui.screens;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class Screen {
    public final Component title;
    protected Minecraft minecraft;

    protected Screen(Component title) { this.title = title; }

    public final void init(Minecraft minecraft) {
        this.minecraft = minecraft;
        init();
    }

    protected void init() {}

    public void visitWidgets(Consumer<Button> visitor) {}
}
