/*
 * Converts a parsed Bedrock geometry JSON tree into a BedrockFile holding a format version and a
 * list of geometries. Each geometry body is handed back to the Gson context, so it is read by
 * whatever adapter is registered for BedrockGeometry. Files with a "minecraft:geometry" array are
 * read from that array alone. Any other object is scanned for top-level "geometry."-prefixed keys,
 * and each key name becomes the geometry's identifier when the body lacks one.
 */
package evrinia.bedrockentitymodels.bedrock;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson deserializer for {@link BedrockFile}.
 *
 * <p>Handles both modern ({@code minecraft:geometry} array) and legacy
 * ({@code geometry.*} keys) Bedrock geometry files.
 */
public class BedrockFileDeserializer implements JsonDeserializer<BedrockFile> {

    @Override
    public BedrockFile deserialize(JsonElement json, Type typeOfT,
                                   JsonDeserializationContext context)
            throws JsonParseException {
        BedrockFile file = new BedrockFile();

        // A non-object root gives a file whose version and geometries were never set.
        if (!json.isJsonObject()) {
            return file;
        }

        JsonObject obj = json.getAsJsonObject();
        if (obj.has("format_version")) {
            file.setFormatVersion(obj.get("format_version").getAsString());
        }

        List<BedrockGeometry> geometries = new ArrayList<>();
        // The array form wins: when it is present, legacy "geometry." keys in the same file are
        // ignored. A "minecraft:geometry" value that is not an array falls through to the legacy
        // scan.
        if (obj.has("minecraft:geometry") && obj.get("minecraft:geometry").isJsonArray()) {
            for (JsonElement element : obj.getAsJsonArray("minecraft:geometry")) {
                geometries.add(context.deserialize(element, BedrockGeometry.class));
            }
        } else {
            obj.entrySet().stream()
                    .filter(entry -> entry.getKey().startsWith("geometry.")
                            && entry.getValue().isJsonObject())
                    .forEach(entry -> {
                        BedrockGeometry geometry = context.deserialize(
                                entry.getValue(), BedrockGeometry.class);
                        if (geometry != null) {
                            // A legacy body such as "geometry.pig": {...} without a description
                            // gets an empty one, then the identifier "geometry.pig", so later
                            // lookups by identifier still find it.
                            if (geometry.getDescription() == null) {
                                geometry.setDescription(new GeometryDescription());
                            }
                            if (geometry.getDescription().getIdentifier() == null) {
                                geometry.getDescription().setIdentifier(entry.getKey());
                            }
                            geometries.add(geometry);
                        }
                    });
        }
        file.setGeometries(geometries);

        return file;
    }
}
