// Stand-in for Minecraft's BedRenderState (stubs/, not part of the mod).
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.core.Direction;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.state.properties.BedPart;

/**
 * Defaults describe a white, north-facing, fully lit bed head.
 */
public class BedRenderState {
    public BedPart part = BedPart.HEAD;
    public Direction facing = Direction.NORTH;
    public DyeColor color = DyeColor.WHITE;
    public int lightCoords = 0xF000F0;
    public ModelFeatureRenderer.CrumblingOverlay breakProgress;
}
