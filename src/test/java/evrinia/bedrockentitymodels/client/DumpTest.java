/*
 * Presses the dump key in the shared game, then checks the files written under
 * dumped_bedrock_models and that they load back as Bedrock models. Geometry files are read with
 * the same Gson setup as the deserializer test. The dumped models and entity folders are copied
 * into a temporary pack, and a pig is drawn from it. A second test removes the player and checks
 * that nothing is written.
 */
package evrinia.bedrockentitymodels.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import evrinia.bedrockentitymodels.TestGame;
import evrinia.bedrockentitymodels.bedrock.BedrockBone;
import evrinia.bedrockentitymodels.bedrock.BedrockCube;
import evrinia.bedrockentitymodels.bedrock.BedrockFile;
import evrinia.bedrockentitymodels.bedrock.BedrockFileDeserializer;
import evrinia.bedrockentitymodels.bedrock.BedrockGeometry;
import evrinia.bedrockentitymodels.bedrock.BedrockUv;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollection.Submission;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DumpTest {
    /**
     * This folder lives in the shared game directory, so each test deletes it first and never sees
     * files from an earlier run.
     */
    private static final Path DUMP = TestGame.GAME_DIR.resolve("dumped_bedrock_models");
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(BedrockFile.class, new BedrockFileDeserializer())
            .registerTypeAdapter(BedrockUv.class, new BedrockUv.Deserializer())
            .create();

    private static Set<String> files(Path dir) throws IOException {
        try (Stream<Path> files = Files.list(dir)) {
            return files.map(file -> file.getFileName().toString()).collect(Collectors.toSet());
        }
    }

    private static BedrockGeometry geometry(String file) throws IOException {
        // Returns the first geometry of a dumped .geo.json file under models/entity.
        return GSON.fromJson(Files.readString(DUMP.resolve("models/entity").resolve(file)), BedrockFile.class).getGeometries().get(0);
    }

    private static void delete(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse path order lists every path under a directory before the directory itself,
            // so each directory is already empty when it is deleted.
            for (Path file : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(file);
        }
    }

    @Test
    void dumpKeyWritesEveryBakedLayerAsBedrockFilesThatLoadBack(@TempDir Path pack) throws IOException {
        // With no packs selected, the layers that get dumped are the vanilla ones.
        Minecraft game = TestGame.select();
        delete(DUMP);

        // The dump reports three entity models yet writes six geometry files, because the pig baby
        // layer, the sheep wool layer and each boat variant get their own geometry.
        assertTrue(TestGame.execute("press key.bedrockentitymodels.dump").contains("Successfully generated 3 entity models!"));

        assertEquals(Set.of("pig.geo.json", "pig_baby.geo.json", "sheep.geo.json", "sheep_wool.geo.json",
                "boat_oak.geo.json", "boat_birch.geo.json"), files(DUMP.resolve("models/entity")));
        assertEquals(Set.of("pig.entity.json", "sheep.entity.json", "boat.entity.json"), files(DUMP.resolve("entity")));
        // The boat's client entity maps each variant key to its own geometry identifier.
        assertEquals(JsonParser.parseString("{\"oak\": \"geometry.boat.oak\", \"birch\": \"geometry.boat.birch\"}"),
                JsonParser.parseString(Files.readString(DUMP.resolve("entity/boat.entity.json")))
                        .getAsJsonObject().getAsJsonObject("minecraft:client_entity").getAsJsonObject("description").get("geometry"));
        assertEquals("geometry.pig.baby", geometry("pig_baby.geo.json").getDescription().getIdentifier());
        assertEquals("geometry.sheep.wool", geometry("sheep_wool.geo.json").getDescription().getIdentifier());
        assertEquals(128, geometry("boat_oak.geo.json").getDescription().getTextureWidth());

        BedrockGeometry pig = geometry("pig.geo.json");
        assertEquals(64, pig.getDescription().getTextureWidth());
        // The dumped pig lists a root bone first, followed by the vanilla parts in layer order.
        assertEquals(List.of("root", "head", "body", "right_hind_leg", "left_hind_leg", "right_front_leg", "left_front_leg"),
                pig.getBones().stream().map(BedrockBone::getName).toList());
        BedrockBone body = pig.getBones().get(2);
        assertEquals("root", body.getParent());
        assertEquals(List.of(0f, 13f, 2f), body.getPivot());
        // The body keeps the vanilla rest rotation of 90 degrees about x, and its cube and UV
        // offset come straight from the vanilla layer.
        assertEquals(List.of(90f, 0f, 0f), body.getRotation());
        BedrockCube bodyCube = body.getCubes().get(0);
        assertEquals(List.of(-5f, 7f, -5f), bodyCube.getOrigin());
        assertEquals(List.of(10f, 16f, 8f), bodyCube.getSize());
        assertEquals(new BedrockUv(28, 8), bodyCube.getUv());

        // The dumped folders go under assets/minecraft in the temporary pack, which is then
        // selected on its own.
        copy(DUMP.resolve("models"), pack.resolve("assets/minecraft/models"));
        copy(DUMP.resolve("entity"), pack.resolve("assets/minecraft/entity"));
        TestGame.selectPacks(new Pack(pack));
        Submission drawn = game.render(EntityType.PIG.create()).get(0);
        assertInstanceOf(BedrockEntityModel.class, drawn.model());
        // Drawing from the loaded dump gives a Bedrock model whose root bone holds the six vanilla
        // parts in the dumped order.
        ModelPart root = drawn.model().root().getChild("root");
        assertEquals(List.of("head", "body", "right_hind_leg", "left_hind_leg", "right_front_leg", "left_front_leg"),
                List.copyOf(root.children.keySet()));
    }

    @Test
    void nothingIsWrittenWithoutAPlayer() throws IOException {
        Minecraft game = TestGame.select();
        delete(DUMP);
        LocalPlayer player = game.player;
        // The player is restored in finally, so later tests on the shared game still have one.
        game.player = null;
        try {
            BedrockModelDumper.dumpEverything(game);
        } finally {
            game.player = player;
        }
        // Without a player, dumpEverything returns before it creates the dump folder.
        assertFalse(Files.exists(DUMP));
    }

    private static void copy(Path from, Path to) throws IOException {
        Files.createDirectories(to.getParent());
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk lists each directory before its contents, and the top directory comes
            // first, so copying it creates the target folder that later files go into.
            for (Path file : files.toList()) Files.copy(file, to.resolve(from.relativize(file).toString()));
        }
    }
}
