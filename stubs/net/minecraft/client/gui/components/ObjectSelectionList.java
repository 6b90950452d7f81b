package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's ObjectSelectionList: rows laid out from its top, one itemHeight each,
 * that take clicks and scroll.
 */
public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> extends AbstractWidget {
    protected final int itemHeight;
    private final List<E> entries = new ArrayList<>();
    private double scrollAmount;

    /**
     * The minecraft argument is ignored here, whereas Minecraft's list keeps it.
     */
    protected ObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height);
        this.itemHeight = itemHeight;
    }

    public int getRowWidth() {
        return 220;
    }

    public int getRowLeft() {
        return getX() + getWidth() / 2 - getRowWidth() / 2;
    }

    protected int getScrollbarPosition() {
        return getRowLeft() + getRowWidth();
    }

    /**
     * Rows start exactly at the list's top here, while Minecraft's list adds a few pixels of
     * padding and any header height.
     */
    protected int getRowTop(int index) {
        return getY() - (int) scrollAmount + index * itemHeight;
    }

    protected int getRowBottom(int index) {
        return getRowTop(index) + itemHeight;
    }

    protected int getItemCount() {
        return entries.size();
    }

    protected E getEntry(int index) {
        return entries.get(index);
    }

    protected E getEntryAtPosition(double mouseX, double mouseY) {
        if (mouseX < getRowLeft() || mouseX >= getRowLeft() + getRowWidth()) {
            return null;
        }
        for (int index = 0; index < getItemCount(); ++index) {
            if (mouseY >= getRowTop(index) && mouseY < getRowBottom(index)) {
                return getEntry(index);
            }
        }
        return null;
    }

    protected int getMaxPosition() {
        return getItemCount() * itemHeight;
    }

    public int getMaxScroll() {
        return Math.max(0, getMaxPosition() - getHeight());
    }

    public double getScrollAmount() {
        return scrollAmount;
    }

    protected void clearEntries() {
        entries.clear();
        scrollAmount = 0;
    }

    protected void addEntry(E entry) {
        entries.add(entry);
    }

    // In the game the selected row drives focus and narration, which this stand-in does not have.
    public void setSelected(E entry) {
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        final E entry = isMouseOver(mouseX, mouseY) ? getEntryAtPosition(mouseX, mouseY) : null;
        return entry != null && entry.mouseClicked(mouseX, mouseY, button);
    }

    // One notch scrolls one row; positive scrollY scrolls up, as with a mouse wheel.
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!isMouseOver(mouseX, mouseY)) {
            return false;
        }
        scrollAmount = Math.max(0, Math.min(getMaxScroll(), scrollAmount - scrollY * itemHeight));
        return true;
    }

    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        public abstract void render(GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovered, float partialTick);

        public abstract Component getNarration();
    }
}
