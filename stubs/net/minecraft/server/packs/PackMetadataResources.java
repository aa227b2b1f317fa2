// Stand-in for Minecraft's PackMetadataResources (stubs/, not part of the mod): the files at the
// top of a pack folder.
package net.minecraft.server.packs;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.packs.resources.IoSupplier;

public final class PackMetadataResources implements AutoCloseable {
    private final Path root;

    public PackMetadataResources(Path root) { this.root = root; }

    public IoSupplier<InputStream> getRootResource(String name) {
        Path file = root.resolve(name);
        return Files.isRegularFile(file) ? () -> Files.newInputStream(file) : null;
    }

    @Override
    public void close() {}
}
