package net.minecraft.client.resources.language;

import java.util.Map;

/**
 * Stand-in for Minecraft's I18n: answers from the loaded mods' en_us texts, else returns the key.
 */
public class I18n {
    private static Map<String, String> language = Map.of();

    public static void setLanguage(Map<String, String> entries) {
        language = Map.copyOf(entries);
    }

    public static String get(String key) {
        return language.getOrDefault(key, key);
    }
}
