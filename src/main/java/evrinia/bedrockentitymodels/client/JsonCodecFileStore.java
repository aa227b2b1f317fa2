/*
 * Loads and saves one codec-described value as a pretty-printed JSON file, and the caller's name
 * is used only to tag log lines. read returns the given defaults when the file is absent,
 * unreadable or fails to decode, and it logs a warning without touching the file. write encodes
 * the value, creates the parent directories and overwrites the file, and it logs failures instead
 * of throwing.
 */
package evrinia.bedrockentitymodels.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.nio.file.Files;
import java.nio.file.Path;

import org.slf4j.Logger;

/**
 * Reads and writes one value as a JSON file through its codec. A file that is missing or does not
 * decode gives the defaults; the file itself is left as it is.
 */
final class JsonCodecFileStore {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private JsonCodecFileStore() {}

    static <T> T read(Path path, Codec<T> codec, T defaults, String name) {
        // A missing file is the ordinary first-run case, so it returns defaults without logging.
        if (!Files.exists(path)) return defaults;
        try {
            // resultOrPartial logs the decode error and still yields a partial result if the codec
            // produced one; only a wholly failed decode falls through to defaults.
            return codec.parse(JsonOps.INSTANCE, JsonParser.parseString(Files.readString(path)))
                    .resultOrPartial(error -> LOGGER.warn("{}: {} does not decode, using defaults: {}", name, path, error))
                    .orElse(defaults);
        } catch (Exception e) {
            // Catches IO errors and JSON syntax errors from the parser, which throw instead of
            // returning a DataResult.
            LOGGER.warn("{}: {} cannot be read, using defaults: {}", name, path, e.getMessage());
            return defaults;
        }
    }

    static <T> void write(Path path, Codec<T> codec, T value, String name) {
        // When encoding fails outright nothing is written, so any earlier file stays as it was.
        codec.encodeStart(JsonOps.INSTANCE, value)
                .resultOrPartial(error -> LOGGER.error("{}: cannot encode: {}", name, error))
                .ifPresent(json -> {
                    try {
                        Files.createDirectories(path.getParent());
                        Files.writeString(path, GSON.toJson(json));
                    } catch (Exception e) {
                        LOGGER.error("{}: cannot write {}: {}", name, path, e.getMessage());
                    }
                });
    }
}
