package net.minecraft.util;

/**
 * Stand-in for Minecraft's Mth: only the clamp that the filter list calls.
 */
public class Mth {
    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }
}
