// Stand-in for Minecraft's IoSupplier (stubs/, not part of the mod).
package net.minecraft.server.packs.resources;

import java.io.IOException;

@FunctionalInterface
public interface IoSupplier<T> {
    T get() throws IOException;
}
