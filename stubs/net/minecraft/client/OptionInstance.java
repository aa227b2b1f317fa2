// Stand-in for Minecraft's OptionInstance (stubs/, not part of the mod): a boolean option whose
// button toggles it; a change calls the callback.
package net.minecraft.client;

import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public final class OptionInstance<T> {
    private final Component caption;
    private final Consumer<T> onValueUpdate;
    private T value;

    private OptionInstance(String key, T initial, Consumer<T> onValueUpdate) {
        this.caption = Component.translatable(key);
        this.value = initial;
        this.onValueUpdate = onValueUpdate;
    }

    /**
     * The tooltip argument is ignored here, unlike the game's OptionInstance, which builds the
     * button's tooltip from it.
     */
    public static OptionInstance<Boolean> createBoolean(String key, TooltipSupplier<Boolean> tooltip, boolean initial, Consumer<Boolean> onValueUpdate) {
        return new OptionInstance<>(key, initial, onValueUpdate);
    }

    public static <T> TooltipSupplier<T> noTooltip() { return value -> null; }

    public T get() { return value; }

    public void set(T value) {
        if (!Objects.equals(this.value, value)) {
            this.value = value;
            onValueUpdate.accept(value);
        }
    }

    @SuppressWarnings("unchecked")
    public Button createButton() {
        return Button.builder(label(), button -> {
            set((T) (Object) !((Boolean) value));
            button.setMessage(label());
        }).build();
    }

    private Component label() {
        return Component.literal(caption.getString() + ": " + (Boolean.TRUE.equals(value) ? CommonComponents.OPTION_ON : CommonComponents.OPTION_OFF).getString());
    }

    @FunctionalInterface
    public interface TooltipSupplier<T> {
        Component apply(T value);
    }
}
