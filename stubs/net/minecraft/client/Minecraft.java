package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;

/**
 * Stand-in for Minecraft's client: holds the font and the current screen, at the GUI size of a
 * 1920x1080 window at scale 2.
 */
public class Minecraft {
    public final Font font = new Font();
    public Screen screen;

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            // Fixed size here; the game uses the window's scaled size.
            screen.init(this, 960, 540);
        }
    }
}
