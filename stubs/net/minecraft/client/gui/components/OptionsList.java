// Stand-in for Minecraft's OptionsList (stubs/, not part of the mod): a button per option.
package net.minecraft.client.gui.components;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.layouts.LinearLayout;

public class OptionsList extends LinearLayout {
    public void addSmall(OptionInstance<?>... options) {
        for (OptionInstance<?> option : options) addChild(option.createButton());
    }
}
