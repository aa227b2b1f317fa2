// Stand-in for Minecraft's Component (stubs/, not part of the mod): literal text, or a key
// translated from the en_us.json lang files of the game and the mod on the class path.
package net.minecraft.network.chat;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public final class Component {
    private static Map<String, String> language;

    private final String text;
    private final boolean translate;

    private Component(String text, boolean translate) {
        this.text = text;
        this.translate = translate;
    }

    public static Component literal(String text) { return new Component(text, false); }

    public static Component translatable(String key) { return new Component(key, true); }

    public String getString() { return translate ? language().getOrDefault(text, text) : text; }

    @SuppressWarnings("unchecked")
    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            for (String namespace : new String[]{"minecraft", FabricLoader.getInstance().getModId()}) {
                try (Reader reader = new InputStreamReader(ClassLoader.getSystemResourceAsStream("assets/" + namespace + "/lang/en_us.json"), StandardCharsets.UTF_8)) {
                    language.putAll(new Gson().fromJson(reader, Map.class));
                } catch (Exception e) {
                    // A lang file that is missing or unreadable throws here; the game has no such
                    // failure and shows a key that has no translation as it is.
                    throw new IllegalStateException("Lang file of " + namespace + " cannot be read", e);
                }
            }
        }
        return language;
    }
}
