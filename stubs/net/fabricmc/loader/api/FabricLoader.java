// Stand-in for Fabric Loader's FabricLoader (stubs/, not part of the mod): reads fabric.mod.json
// from the class path and hands out the game and config folders and the entry point instances.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private static Path gameDir = Path.of("run");

    private final JsonObject modJson;
    private final Map<String, List<Object>> entrypoints = new HashMap<>();

    private FabricLoader() {
        // Only the first fabric.mod.json found on the system class path is read, unlike Fabric
        // Loader, which gathers the metadata of every mod.
        try (Reader reader = new InputStreamReader(ClassLoader.getSystemResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            modJson = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("fabric.mod.json cannot be read", e);
        }
    }

    public static FabricLoader getInstance() { return INSTANCE; }

    /** Set by the stand-in game before any mod code runs. */
    public static void setGameDir(Path dir) { gameDir = dir; }

    public Path getConfigDir() { return gameDir.resolve("config"); }

    public String getModId() { return modJson.get("id").getAsString(); }

    public List<String> mixinConfigs() {
        List<String> configs = new ArrayList<>();
        modJson.getAsJsonArray("mixins").forEach(e -> configs.add(e.isJsonObject() ? e.getAsJsonObject().get("config").getAsString() : e.getAsString()));
        return configs;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> getEntrypoints(String key, Class<T> type) {
        return (List<T>) entrypoints.computeIfAbsent(key, k -> {
            List<Object> instances = new ArrayList<>();
            JsonElement names = modJson.getAsJsonObject("entrypoints").get(k);
            if (names != null) {
                for (JsonElement name : names.getAsJsonArray()) {
                    String className = name.isJsonObject() ? name.getAsJsonObject().get("value").getAsString() : name.getAsString();
                    try {
                        // Each entry point is made with its no-argument constructor, unlike Fabric
                        // Loader, whose default adapter also accepts Class::member references.
                        instances.add(type.cast(Class.forName(className).getDeclaredConstructor().newInstance()));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("Entry point " + className + " cannot be made", e);
                    }
                }
            }
            return instances;
        });
    }
}
