/*
 * Parses inline geometry JSON through a Gson instance that has the file and box-UV deserializers
 * registered. It covers both the modern minecraft:geometry array and legacy top-level geometry
 * keys. The first case shows that legacy-looking keys next to a modern array are dropped. The
 * second shows that a legacy key becomes the identifier and that a malformed entry is skipped.
 */
package evrinia.bedrockentitymodels.bedrock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import org.junit.jupiter.api.Test;

class BedrockFileDeserializerTest {
    /**
     * Both adapters are needed: BedrockFile handles the top-level layout, and BedrockUv handles
     * the uv field, which may be an array or a per-face object.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(BedrockFile.class, new BedrockFileDeserializer())
            .registerTypeAdapter(BedrockUv.class, new BedrockUv.Deserializer())
            .create();

    @Test
    void readsModernGeometryAndIgnoresLegacyKeysBesideIt() {
        BedrockFile file = GSON.fromJson("""
                {"format_version": "1.12.0",
                 "minecraft:geometry": [{"description": {"identifier": "geometry.pig", "texture_width": 64, "texture_height": 32},
                   "bones": [{"name": "head", "parent": "body", "pivot": [0, 12, -6], "rotation": [10, 0, 0], "mirror": true,
                     "locators": {"lead": {"offset": [0, 14, -6]}},
                     "cubes": [{"origin": [-4, 8, -14], "size": [8, 8, 8], "uv": [16, 4], "inflate": 0.5}]}]}],
                 "geometry.ignored": {"bones": []}}""", BedrockFile.class);

        assertEquals("1.12.0", file.getFormatVersion());
        // geometry.ignored sits beside the modern array, and the count of one shows it was not
        // read as a second geometry.
        assertEquals(1, file.getGeometries().size());
        BedrockGeometry geometry = file.getGeometries().get(0);
        assertEquals("geometry.pig", geometry.getDescription().getIdentifier());
        assertEquals(64, geometry.getDescription().getTextureWidth());
        assertEquals(32, geometry.getDescription().getTextureHeight());
        BedrockBone head = geometry.getBones().get(0);
        assertEquals("body", head.getParent());
        assertEquals(List.of(0f, 12f, -6f), head.getPivot());
        assertEquals(List.of(10f, 0f, 0f), head.getRotation());
        assertEquals(true, head.getMirror());
        BedrockCube cube = head.getCubes().get(0);
        assertEquals(List.of(8f, 8f, 8f), cube.getSize());
        // A two-number uv array becomes a box UV with those two offsets.
        assertEquals(new BedrockUv(16, 4), cube.getUv());
        assertEquals(0.5f, cube.getInflate());
    }

    @Test
    void readsLegacyGeometryNamedByItsKey() {
        BedrockFile file = GSON.fromJson("""
                {"format_version": "1.8.0",
                 "geometry.pig.saddled:geometry.pig": {"texturewidth": 64, "textureheight": 32,
                   "bones": [{"name": "body", "locators": {"lead": [0, 14, -6]},
                     "cubes": [{"origin": [-5, 16, -4], "size": [10, 1, 8], "uv": {"north": {"uv": [0, 0]}}}]}]},
                 "geometry.broken": [1, 2]}""", BedrockFile.class);

        // geometry.broken holds an array instead of an object, so it yields no geometry and the
        // count stays at one.
        assertEquals(1, file.getGeometries().size());
        BedrockGeometry geometry = file.getGeometries().get(0);
        // With no description block, the whole key, including the part after the colon, is kept as
        // the identifier.
        assertEquals("geometry.pig.saddled:geometry.pig", geometry.getDescription().getIdentifier());
        // In legacy files the texture size is read from the geometry itself, not from the
        // description.
        assertEquals(64, geometry.getTextureWidth());
        assertEquals(32, geometry.getTextureHeight());
        // A bone with no pivot key keeps a null pivot instead of a default.
        assertNull(geometry.getBones().get(0).getPivot());
        // A per-face UV is not a box UV.
        assertEquals(BedrockUv.ZERO, geometry.getBones().get(0).getCubes().get(0).getUv());
    }
}
