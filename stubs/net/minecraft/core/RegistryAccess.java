// Stand-in for Minecraft's RegistryAccess (stubs/, not part of the mod): the stand-in's saving
// looks nothing up in it.
package net.minecraft.core;

public interface RegistryAccess {
    RegistryAccess EMPTY = new RegistryAccess() {};
}
