// Stand-in for Fabric API's ResourceManagerHelper (stubs/, not part of the mod): a resource
// reload calls every listener registered here for client resources.
package net.fabricmc.fabric.api.resource;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.packs.PackType;

public final class ResourceManagerHelper {
    private static final Map<PackType, ResourceManagerHelper> HELPERS = new EnumMap<>(PackType.class);

    private final List<IdentifiableResourceReloadListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized ResourceManagerHelper get(PackType type) {
        return HELPERS.computeIfAbsent(type, t -> new ResourceManagerHelper());
    }

    public void registerReloadListener(IdentifiableResourceReloadListener listener) { listeners.add(listener); }

    public List<IdentifiableResourceReloadListener> listeners() { return listeners; }
}
