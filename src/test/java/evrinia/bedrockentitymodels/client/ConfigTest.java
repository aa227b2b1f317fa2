/*
 * Checks the enabled setting end to end. It is driven through the Mod Menu screen with typed
 * commands in the shared game, and through the config file read when a separate game process
 * starts. The first test toggles, saves and resets the setting and checks both the flag and the
 * file. The second writes the file into a temporary game directory before each start and searches
 * the process output for which pig model was submitted.
 */
package evrinia.bedrockentitymodels.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import evrinia.bedrockentitymodels.TestGame;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {
    @Test
    void modMenuScreenTogglesSavesResetsAndGoesBack() throws IOException {
        Minecraft game = TestGame.select("bedrock");
        Path file = TestGame.GAME_DIR.resolve("config/bedrockentitymodels.json");

        // The screen prints its title, then one bracketed line per button, in order.
        assertEquals("screen Bedrock Entity Models\n  [Enabled: ON]\n  [Reset to Default]\n  [Done]\n", TestGame.execute("modmenu"));

        // A click saves at once: the file then holds false, and the pig falls back to the vanilla
        // QuadrupedModel.
        assertTrue(TestGame.execute("click Enabled: ON").contains("[Enabled: OFF]"));
        assertFalse(BedrockEntityModelsConfig.isEnabled());
        assertEquals(false, com.google.gson.JsonParser.parseString(Files.readString(file)).getAsJsonObject().get("enabled").getAsBoolean());
        assertTrue(TestGame.execute("render minecraft:pig").startsWith("submit QuadrupedModel"));

        Screen before = game.gui.screen;
        // Reset builds a new screen instead of relabelling the old one, and it writes true back to
        // the file.
        assertTrue(TestGame.execute("click Reset to Default").contains("[Enabled: ON]"));
        assertTrue(BedrockEntityModelsConfig.isEnabled());
        assertNotSame(before, game.gui.screen);
        assertTrue(Files.readString(file).contains("\"enabled\": true"));

        // Done returns to the parent Mods screen.
        assertEquals("screen Mods\n", TestGame.execute("click Done"));
    }

    @Test
    void savedValueIsReadAtStartAndUnreadableOrMissingFilesGiveTheDefault(@TempDir Path gameDir) throws Exception {
        Path file = gameDir.resolve("config/bedrockentitymodels.json");
        Files.createDirectories(file.getParent());

        Files.writeString(file, "{\"enabled\": false}");
        assertTrue(start(gameDir).contains("submit QuadrupedModel"));

        // 3 is not a boolean, so decoding fails. The game logs "does not decode", runs with the
        // setting on and leaves the file's text unchanged.
        Files.writeString(file, "{\"enabled\": 3}");
        String started = start(gameDir);
        assertTrue(started.contains("submit BedrockEntityModel"));
        assertTrue(started.contains("does not decode"));
        assertEquals("{\"enabled\": 3}", Files.readString(file));

        // With the file gone the default applies, and starting the game does not create the file.
        Files.delete(file);
        assertTrue(start(gameDir).contains("submit BedrockEntityModel"));
        assertFalse(Files.exists(file));
    }

    /** Starts the game in its own JVM, as stubs/run does, and draws a pig. */
    private static String start(Path gameDir) throws Exception {
        // The child JVM reuses this classpath with the agent jar. Its stderr is merged into stdout
        // so that log lines appear in the returned text.
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-javaagent:target/agent-agent.jar", "-cp", System.getProperty("java.class.path"), Main.class.getName(),
                "--gameDir", gameDir.toString(), "--pack", TestGame.pack("bedrock").root().toString())
                .redirectErrorStream(true).start();
        // Closing the stream after both commands ends the input, so the game stops waiting for
        // more lines.
        try (OutputStream in = game.getOutputStream()) {
            in.write("render minecraft:pig\nquit\n".getBytes(StandardCharsets.UTF_8));
        }
        String printed = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A non-zero exit code fails the test with the whole output as the message.
        assertEquals(0, game.waitFor(), printed);
        return printed;
    }
}
