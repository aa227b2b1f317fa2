// Stand-in for Minecraft's LayoutElement (stubs/, not part of the mod).
package net.minecraft.client.gui.layouts;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.Button;

public interface LayoutElement {
    void visitWidgets(Consumer<Button> visitor);
}
