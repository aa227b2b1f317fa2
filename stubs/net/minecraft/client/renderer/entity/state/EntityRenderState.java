// Stand-in for Minecraft's EntityRenderState (stubs/, not part of the mod).
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
}
