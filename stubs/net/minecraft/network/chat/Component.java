package net.minecraft.network.chat;

import net.minecraft.client.resources.language.I18n;

/**
 * Stand-in for Minecraft's text component: a literal text, or a key translated when it is shown.
 */
public final class Component {
    private final String text;
    private final boolean translatable;

    private Component(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public static Component translatable(String key) {
        return new Component(key, true);
    }

    public static Component literal(String text) {
        return new Component(text, false);
    }

    public String getString() {
        return translatable ? I18n.get(text) : text;
    }
}
