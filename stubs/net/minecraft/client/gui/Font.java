package net.minecraft.client.gui;

/**
 * Stand-in for Minecraft's Font: the game's text renderer, passed along but never measured here.
 */
public class Font {
}
