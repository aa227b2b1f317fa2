// Stand-in for Minecraft's HeaderAndFooterLayout (stubs/, not part of the mod): the footer.
package net.minecraft.client.gui.layouts;

public class HeaderAndFooterLayout extends LinearLayout {
    public <T extends LayoutElement> T addToFooter(T element) { return addChild(element); }
}
