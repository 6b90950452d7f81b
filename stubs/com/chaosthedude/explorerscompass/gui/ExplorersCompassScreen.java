package com.chaosthedude.explorerscompass.gui;

import com.chaosthedude.explorerscompass.ExplorersCompass;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for the compass mod's screen, the mixin's target: a sort button with another button
 * under it, and the list of structures that the last search shows, sorted by id.
 */
public class ExplorersCompassScreen extends Screen {
    private List<ResourceLocation> allowedStructureKeys;
    private final List<ResourceLocation> shownStructureKeys = new ArrayList<>();
    private Button sortByButton;

    public ExplorersCompassScreen() {
        super(Component.literal("Explorer's Compass"));
        allowedStructureKeys = new ArrayList<>(ExplorersCompass.allowedStructureKeys);
    }

    @Override
    protected void init() {
        setupWidgets();
        processSearchTerm();
    }

    private void setupWidgets() {
        sortByButton = addRenderableWidget(new TransparentButton(10, 40, 110, 20, Component.literal("Sort By: Name"),
                button -> processSearchTerm()));
        addRenderableWidget(new TransparentButton(10, 65, 110, 20, Component.literal("Cancel"), button -> onClose()));
    }

    public void processSearchTerm() {
        shownStructureKeys.clear();
        shownStructureKeys.addAll(allowedStructureKeys);
        shownStructureKeys.sort(Comparator.comparing(ResourceLocation::toString));
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        for (int index = 0; index < shownStructureKeys.size(); ++index) {
            guiGraphics.drawString(font, shownStructureKeys.get(index).toString(), 130, 40 + index * 12, 0xFFFFFF);
        }
        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }
}
