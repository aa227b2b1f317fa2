// Stand-in for Minecraft's ResourceManagerReloadListener (stubs/, not part of the mod).
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener {
    void onResourceManagerReload(ResourceManager manager);
}
