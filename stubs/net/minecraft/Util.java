package net.minecraft;

import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for Minecraft's Util: only the translation-key helper that the filter screen calls.
 */
public class Util {
    public static String makeDescriptionId(String type, ResourceLocation id) {
        return type + "." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }
}
