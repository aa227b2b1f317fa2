// Stand-in for Minecraft's Sheets (stubs/, not part of the mod).
package net.minecraft.client.renderer;

import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.DyeColor;

/**
 * Only the bed sheet is kept; the game's Sheets holds many more.
 */
public final class Sheets {
    public static final Identifier BED_SHEET = Identifier.withDefaultNamespace("textures/atlas/beds.png");

    private Sheets() {}

    public static SpriteId getBedSprite(DyeColor color) {
        return new SpriteId(BED_SHEET, Identifier.withDefaultNamespace("entity/bed/" + color.getName()));
    }
}
