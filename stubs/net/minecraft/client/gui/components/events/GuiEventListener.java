package net.minecraft.client.gui.components.events;

/**
 * Stand-in for Minecraft's GuiEventListener: the mouse events that screens hand to their children.
 */
public interface GuiEventListener {
    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }
}
