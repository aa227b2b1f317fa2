// Stand-in for Fabric API's IdentifiableResourceReloadListener (stubs/, not part of the mod).
package net.fabricmc.fabric.api.resource;

import net.minecraft.resources.Identifier;

public interface IdentifiableResourceReloadListener {
    Identifier getFabricId();
}
