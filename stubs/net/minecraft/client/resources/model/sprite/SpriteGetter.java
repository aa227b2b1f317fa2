// Stand-in for Minecraft's SpriteGetter (stubs/, not part of the mod): the stand-in draws a
// sprite by its texture, so nothing is looked up here.
package net.minecraft.client.resources.model.sprite;

public interface SpriteGetter {
}
