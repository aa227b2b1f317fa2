// Stand-in for the Minecraft client's start (stubs/, not part of the mod): makes the game, calls
// the mod's main and client entry points, runs the first resource reload, then reads typed
// commands from standard input until quit.
package net.minecraft.client.main;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.DyeColor;

public final class Main {
    private Main() {}

    /**
     * Reads only --gameDir and --pack, each with the next argument as its value, then takes
     * commands from standard input; the game's Main parses many more options and opens a window
     * instead.
     */
    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of("run");
        List<Pack> packs = new ArrayList<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--gameDir")) gameDir = Path.of(args[i + 1]);
            else if (args[i].equals("--pack")) packs.add(new Pack(Path.of(args[i + 1]).toAbsolutePath()));
        }
        Minecraft minecraft = start(gameDir, packs);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            if (!line.isBlank()) execute(minecraft, line.trim());
        }
    }

    public static Minecraft start(Path gameDir, List<Pack> packs) {
        FabricLoader.setGameDir(gameDir);
        Minecraft minecraft = new Minecraft(gameDir.toFile(), packs);
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        minecraft.reloadResources();
        return minecraft;
    }

    public static void execute(Minecraft minecraft, String line) {
        String[] words = line.split(" ");
        switch (words[0]) {
            case "reload" -> {
                minecraft.reloadResources();
                minecraft.out.println("reloaded");
            }
            case "tick" -> minecraft.tick();
            case "render" -> {
                EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(words[1]));
                if (type == null) {
                    minecraft.out.println("no entity type " + words[1]);
                    return;
                }
                Entity entity = minecraft.entity(type);
                for (int i = 2; i < words.length; i++) set(entity, words[i].substring(0, words[i].indexOf('=')), words[i].substring(words[i].indexOf('=') + 1));
                minecraft.render(entity);
            }
            case "press" -> {
                minecraft.options.keyMappings.stream().filter(k -> k.getName().equals(words[1])).forEach(KeyMapping::click);
                minecraft.tick();
            }
            case "bed" -> minecraft.renderBed(DyeColor.valueOf(words[1].toUpperCase(Locale.ROOT)), Direction.valueOf(words[2].toUpperCase(Locale.ROOT)));
            case "modmenu" -> {
                Screen modList = new Screen(Component.literal("Mods")) {};
                for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
                    minecraft.gui.setScreen(api.getModConfigScreenFactory().create(modList));
                }
                printScreen(minecraft);
            }
            case "click" -> {
                String label = line.substring("click ".length());
                List<Button> buttons = new ArrayList<>();
                if (minecraft.gui.screen != null) minecraft.gui.screen.visitWidgets(buttons::add);
                buttons.stream().filter(b -> b.getMessage().getString().equals(label)).findFirst().ifPresentOrElse(Button::onPress,
                        () -> minecraft.out.println("no widget " + label));
                printScreen(minecraft);
            }
            default -> minecraft.out.println("unknown command: " + line);
        }
    }

    private static void set(Entity entity, String key, String value) {
        switch (key) {
            case "baby" -> ((AgeableMob) entity).setAge(Boolean.parseBoolean(value) ? -1 : 0);
            case "yaw" -> ((LivingEntity) entity).headYaw = Float.parseFloat(value);
            case "walk" -> ((LivingEntity) entity).walkPosition = Float.parseFloat(value);
            default -> entity.setData(key, value.matches("-?\\d+b") ? (Object) Byte.parseByte(value.substring(0, value.length() - 1))
                    : value.matches("-?\\d+") ? (Object) Integer.parseInt(value) : value);
        }
    }

    private static void printScreen(Minecraft minecraft) {
        Screen screen = minecraft.gui.screen;
        minecraft.out.println(screen == null ? "no screen" : "screen " + screen.title.getString());
        if (screen != null) screen.visitWidgets(button -> minecraft.out.println("  [" + button.getMessage().getString() + "]"));
    }
}
