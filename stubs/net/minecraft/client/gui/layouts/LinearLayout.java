// Stand-in for Minecraft's LinearLayout (stubs/, not part of the mod): its children in order.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.Button;

public class LinearLayout implements LayoutElement {
    private final List<LayoutElement> children = new ArrayList<>();

    public static LinearLayout horizontal() { return new LinearLayout(); }

    /**
     * Spacing is ignored here; the game's LinearLayout spaces its children by it.
     */
    public LinearLayout spacing(int spacing) { return this; }

    public <T extends LayoutElement> T addChild(T child) {
        children.add(child);
        return child;
    }

    @Override
    public void visitWidgets(Consumer<Button> visitor) { children.forEach(child -> child.visitWidgets(visitor)); }
}
