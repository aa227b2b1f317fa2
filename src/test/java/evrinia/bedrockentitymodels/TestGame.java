package evrinia.bedrockentitymodels;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.server.packs.repository.Pack;

/**
 * The stand-in game, started once for all tests the way Main starts it, with the test packs.
 */
public final class TestGame {
    public static final Path GAME_DIR = Path.of("target/test-game").toAbsolutePath();
    private static Minecraft game;

    private TestGame() {}

    public static synchronized Minecraft start() {
        if (game == null) {
            try {
                Files.deleteIfExists(GAME_DIR.resolve("config/bedrockentitymodels.json"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            game = Main.start(GAME_DIR, List.of());
        }
        return game;
    }

    public static Pack pack(String name) { return new Pack(Path.of("src/test/resources/packs", name).toAbsolutePath()); }

    /** Selects the named test packs, in order, and reloads resources as the game does. */
    public static Minecraft select(String... packs) { return selectPacks(Arrays.stream(packs).map(TestGame::pack).toArray(Pack[]::new)); }

    public static Minecraft selectPacks(Pack... packs) {
        start().getResourcePackRepository().setSelected(List.of(packs));
        game.reloadResources();
        return game;
    }

    /** Runs typed commands in the game and returns what it printed. */
    public static String execute(String... commands) {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = start().out;
        game.out = new PrintStream(printed, true, StandardCharsets.UTF_8);
        try {
            for (String command : commands) Main.execute(game, command);
        } finally {
            game.out = out;
        }
        return printed.toString(StandardCharsets.UTF_8);
    }
}
