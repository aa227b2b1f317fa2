// Stand-in for Minecraft's Button (stubs/, not part of the mod): a label and what a press does.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.network.chat.Component;

public class Button implements LayoutElement {
    private final OnPress onPress;
    private Component message;

    private Button(Component message, OnPress onPress) {
        this.message = message;
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }

    public Component getMessage() { return message; }

    public void setMessage(Component message) { this.message = message; }

    public void onPress() { onPress.onPress(this); }

    @Override
    public void visitWidgets(Consumer<Button> visitor) { visitor.accept(this); }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    /**
     * The game's builder also sets position, size and tooltip; this one keeps only the label and
     * press action.
     */
    public record Builder(Component message, OnPress onPress) {
        public Button build() { return new Button(message, onPress); }
    }
}
