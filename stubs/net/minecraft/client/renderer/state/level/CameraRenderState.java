// Stand-in for Minecraft's CameraRenderState (stubs/, not part of the mod).
package net.minecraft.client.renderer.state.level;

public final class CameraRenderState {
}
