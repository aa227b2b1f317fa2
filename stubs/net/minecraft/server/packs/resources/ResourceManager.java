// Stand-in for Minecraft's ResourceManager (stubs/, not part of the mod): serves the files of
// the selected pack folders; for the same identifier the later pack wins.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.repository.Pack;

public final class ResourceManager {
    private final List<Pack> packs;

    public ResourceManager(List<Pack> packs) { this.packs = packs; }

    /** Lists the files under assets/(namespace)/(prefix)/ of every pack, in every namespace. */
    public Map<Identifier, Resource> listResources(String prefix, Predicate<Identifier> filter) {
        Map<Identifier, Resource> found = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        for (Pack pack : packs) {
            Path assets = pack.root().resolve("assets");
            if (!Files.isDirectory(assets)) continue;
            try (Stream<Path> namespaces = Files.list(assets)) {
                for (Path namespace : namespaces.toList()) {
                    Path dir = namespace.resolve(prefix);
                    if (!Files.isDirectory(dir)) continue;
                    try (Stream<Path> files = Files.walk(dir)) {
                        files.filter(Files::isRegularFile).forEach(file -> {
                            Identifier id = Identifier.fromNamespaceAndPath(namespace.getFileName().toString(),
                                    namespace.relativize(file).toString().replace('\\', '/'));
                            if (filter.test(id)) found.put(id, new Resource(file));
                        });
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }
}
