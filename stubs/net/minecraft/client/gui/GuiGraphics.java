package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's GuiGraphics: draws no pixels, but records each text it is asked to draw
 * with its position.
 */
public class GuiGraphics {
    private final List<String> drawn = new ArrayList<>();

    /**
     * Draws nothing; the game fills the rectangle.
     */
    public void fill(int minX, int minY, int maxX, int maxY, int color) {
    }

    public void drawString(Font font, String text, int x, int y, int color) {
        drawn.add(x + "," + y + " " + text);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text.getString(), x, y, color);
    }

    public List<String> drawn() {
        return drawn;
    }
}
