package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's Button: a left click inside it presses it; it draws its label in
 * brackets at its top-left corner.
 */
public class Button extends AbstractWidget {
    private final Component message;
    private final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height);
        this.message = message;
        this.onPress = onPress;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0 || !isMouseOver(mouseX, mouseY)) {
            return false;
        }
        onPress.onPress(this);
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Unlike the game, records the label bracketed at the corner.
        guiGraphics.drawString(null, "[" + message.getString() + "]", getX(), getY(), 0xFFFFFF);
    }

    public interface OnPress {
        void onPress(Button button);
    }
}
