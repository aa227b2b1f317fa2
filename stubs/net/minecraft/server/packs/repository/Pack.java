// Stand-in for Minecraft's Pack (stubs/, not part of the mod): a pack folder holding pack.mcmeta
// and assets/.
package net.minecraft.server.packs.repository;

import java.nio.file.Path;

import net.minecraft.server.packs.PackMetadataResources;

public record Pack(Path root) {
    public String getId() { return "file/" + root.getFileName(); }

    public PackMetadataResources openMetadata() { return new PackMetadataResources(root); }
}
