// Stand-in for Minecraft's LocalPlayer (stubs/, not part of the mod): chat goes to the game's
// output.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class LocalPlayer {
    public void sendSystemMessage(Component message) { Minecraft.getInstance().out.println("[chat] " + message.getString()); }
}
