/*
 * Shows a two-column checklist screen where the player picks which dimensions and which structure
 * namespaces the compass search may include. Options and saved picks come from an
 * ExplorerCompassFilterHost: init copies the host's picks into local sets, refreshOptions pulls
 * and sorts the option lists, and tick repeats that refresh so the rows follow the host's current
 * options. Each FilterSelectionList holds the very same local set that the select-all and
 * deselect-all buttons edit, so there is one shared selection state per column. Nothing reaches
 * the host until Done calls applyFilters, while onClose returns to the parent and drops the edits.
 */
package org.hp.explorer_compass_filtered.client;

import com.chaosthedude.explorerscompass.gui.TransparentButton;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.fml.ModList;

public class ExplorerCompassFilterScreen extends Screen {
    private final Screen parent;
    private final ExplorerCompassFilterHost filterHost;
    /**
     * The empty starting list makes the first refreshOptions see a change whenever the host offers
     * any options.
     */
    private List<ResourceLocation> dimensionKeys = List.of();
    private List<String> sourceModIds = List.of();
    /**
     * These immutable placeholders must be replaced by mutable sets in init before refreshOptions
     * runs, because refreshOptions clears and refills them.
     */
    private Set<ResourceLocation> selectedDimensionKeys = Set.of();
    private Set<String> selectedSourceModIds = Set.of();
    private FilterSelectionList<ResourceLocation> dimensionList;
    private FilterSelectionList<String> sourceList;

    public ExplorerCompassFilterScreen(Screen parent, ExplorerCompassFilterHost filterHost) {
        super(Component.translatable("gui.explorer_compass_filtered.filter.title"));
        this.parent = parent;
        this.filterHost = filterHost;
    }

    @Override
    protected void init() {
        // The host's picks are copied so that toggles stay local until Done.
        selectedDimensionKeys = new LinkedHashSet<>(filterHost.explorerCompassFiltered$getSelectedDimensionKeys());
        selectedSourceModIds = new LinkedHashSet<>(filterHost.explorerCompassFiltered$getSelectedSourceModIds());
        // This is called after the selection sets exist. On this first call the option lists
        // differ from the empty placeholders, so the selections are reloaded from the host a
        // second time, which gives the same result.
        refreshOptions();

        // The two panels sit either side of the centre with a 20 px gap. For example, a width of
        // 400 gives (400 - 50) / 2 = 175, so the left panel starts at 200 - 175 - 10 = 15 and the
        // right one at 210.
        int panelWidth = Math.min(250, (width - 50) / 2);
        int leftPanelX = width / 2 - panelWidth - 10;
        int rightPanelX = width / 2 + 10;
        int listTop = 52;
        // The 62 px left below the lists holds the button rows at height - 55 and height - 30.
        int listBottom = height - 62;

        // The list is given the selectedDimensionKeys set object itself, so its toggles and the
        // buttons below change the same set.
        dimensionList = addRenderableWidget(new FilterSelectionList<>(minecraft, panelWidth, leftPanelX, listTop, listBottom,
                selectedDimensionKeys, this::getDimensionName));
        dimensionList.setOptions(dimensionKeys);

        sourceList = addRenderableWidget(new FilterSelectionList<>(minecraft, panelWidth, rightPanelX, listTop, listBottom,
                selectedSourceModIds, this::getSourceModName));
        sourceList.setOptions(sourceModIds);

        addRenderableWidget(new TransparentButton(leftPanelX, height - 55, 120, 20,
                Component.translatable("gui.explorer_compass_filtered.select_all"),
                button -> selectedDimensionKeys.addAll(dimensionKeys)));
        // This button is placed flush with the panel's right edge, since it starts at the panel's
        // x plus the panel width minus its own 120 px width.
        addRenderableWidget(new TransparentButton(leftPanelX + panelWidth - 120, height - 55, 120, 20,
                Component.translatable("gui.explorer_compass_filtered.deselect_all"),
                button -> selectedDimensionKeys.clear()));
        addRenderableWidget(new TransparentButton(rightPanelX, height - 55, 120, 20,
                Component.translatable("gui.explorer_compass_filtered.select_all"),
                button -> selectedSourceModIds.addAll(sourceModIds)));
        addRenderableWidget(new TransparentButton(rightPanelX + panelWidth - 120, height - 55, 120, 20,
                Component.translatable("gui.explorer_compass_filtered.deselect_all"),
                button -> selectedSourceModIds.clear()));
        // Done is the only path that writes the selections back to the host.
        addRenderableWidget(new TransparentButton(width / 2 - 55, height - 30, 110, 20,
                Component.translatable("gui.explorer_compass_filtered.done"),
                button -> applyFilters()));
    }

    @Override
    public void tick() {
        super.tick();
        // The old references are kept because refreshOptions reassigns the fields only when the
        // options changed.
        final List<ResourceLocation> previousDimensions = dimensionKeys;
        final List<String> previousSources = sourceModIds;
        refreshOptions();
        // The lists are null until init has run. Rows are rebuilt only when the sorted options
        // actually differ, so an unchanged list is left as it is.
        if (dimensionList != null && !dimensionKeys.equals(previousDimensions)) {
            dimensionList.setOptions(dimensionKeys);
        }
        if (sourceList != null && !sourceModIds.equals(previousSources)) {
            sourceList.setOptions(sourceModIds);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button toggles rows. Returning true here keeps the click from also
        // reaching super.mouseClicked; FilterEntry.mouseClicked also calls toggleAtPosition, so a
        // click must go down only one of the two paths.
        if (button == 0) {
            if (dimensionList != null && dimensionList.toggleAtPosition(mouseX, mouseY)) {
                return true;
            }
            if (sourceList != null && sourceList.toggleAtPosition(mouseX, mouseY)) {
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        // This repeats the geometry from init and has to stay identical to it, or the backdrops
        // will not line up with the lists.
        final int panelWidth = Math.min(250, (width - 50) / 2);
        final int leftPanelX = width / 2 - panelWidth - 10;
        final int rightPanelX = width / 2 + 10;

        // The translucent backdrop runs 4 px wider than each list on both sides, from y 42 down to
        // just above the Done row.
        guiGraphics.fill(leftPanelX - 4, 42, leftPanelX + panelWidth + 4, height - 38, 0x80000000);
        guiGraphics.fill(rightPanelX - 4, 42, rightPanelX + panelWidth + 4, height - 38, 0x80000000);
        guiGraphics.drawCenteredString(font, this.title, width / 2, 15, 0xFFFFFF);
        guiGraphics.drawCenteredString(font, Component.translatable("gui.explorer_compass_filtered.dimensions"), leftPanelX + panelWidth / 2, 31, 0xFFFFFF);
        guiGraphics.drawCenteredString(font, Component.translatable("gui.explorer_compass_filtered.mods"), rightPanelX + panelWidth / 2, 31, 0xFFFFFF);
        // The widgets are drawn last so they appear on top of the backdrops and headings.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    private String getDimensionName(ResourceLocation dimensionKey) {
        // This builds a key such as "dimension.minecraft.the_nether" from the id. I18n.get returns
        // the key unchanged when no translation exists, and in that case the raw id is shown.
        final String translationKey = Util.makeDescriptionId("dimension", dimensionKey);
        final String translated = I18n.get(translationKey);
        return translated.equals(translationKey) ? dimensionKey.toString() : translated;
    }

    private String getSourceModName(String modId) {
        // A namespace is looked up as a mod id. A namespace that has no loaded mod container, such
        // as a datapack's namespace, is shown as the raw id.
        return ModList.get().getModContainerById(modId)
                .map(container -> container.getModInfo().getDisplayName())
                .orElse(modId);
    }

    private void applyFilters() {
        filterHost.explorerCompassFiltered$applyFilters(selectedDimensionKeys, selectedSourceModIds);
        minecraft.setScreen(parent);
    }

    /**
     * prepareFilterOptions must run first so that the host's available and selected sets are
     * current before they are read. The lists are copied into ArrayLists because they are sorted
     * in place by their displayed label, so the row order matches what the player reads.
     */
    private void refreshOptions() {
        filterHost.explorerCompassFiltered$prepareFilterOptions();
        final List<ResourceLocation> refreshedDimensions = new ArrayList<>(filterHost.explorerCompassFiltered$getDimensionKeys());
        final List<String> refreshedSources = new ArrayList<>(filterHost.explorerCompassFiltered$getSourceModIds());
        refreshedDimensions.sort(Comparator.comparing(this::getDimensionName));
        refreshedSources.sort(Comparator.comparing(this::getSourceModName));

        // Comparing the sorted lists keeps each tick from resetting the selections. When the
        // options do change, any unsaved toggles are replaced by the host's picks. clear and
        // addAll are used instead of reassignment because the lists keep a reference to these
        // exact set objects.
        if (!dimensionKeys.equals(refreshedDimensions) || !sourceModIds.equals(refreshedSources)) {
            dimensionKeys = refreshedDimensions;
            sourceModIds = refreshedSources;
            selectedDimensionKeys.clear();
            selectedDimensionKeys.addAll(filterHost.explorerCompassFiltered$getSelectedDimensionKeys());
            selectedSourceModIds.clear();
            selectedSourceModIds.addAll(filterHost.explorerCompassFiltered$getSelectedSourceModIds());
        }
    }

    /**
     * Keeps no selection state of its own: checkmarks are read from the shared set, so rebuilding
     * the rows in setOptions leaves them intact.
     */
    private static class FilterSelectionList<T> extends ObjectSelectionList<FilterSelectionList.FilterEntry<T>> {
        private final Minecraft client;
        private final Set<T> selectedValues;
        private final Function<T, String> labelFactory;

        private FilterSelectionList(Minecraft client, int width, int x, int top, int bottom, Set<T> selectedValues, Function<T, String> labelFactory) {
            // The list's height is bottom - top, and each row is 20 px. For example, with a screen
            // height of 240 the list spans 52 to 178, which is 126 px, or about six rows.
            super(client, width, bottom - top, top, 20);
            this.client = client;
            this.selectedValues = selectedValues;
            this.labelFactory = labelFactory;
            this.setPosition(x, top);
        }

        @Override
        protected int getScrollbarPosition() {
            return super.getScrollbarPosition() + 20;
        }

        @Override
        public int getRowWidth() {
            return this.getWidth() - 10;
        }

        @Override
        public void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            // The list draws its own background and rows. A row is drawn only if some part of it
            // lies between the list's top and bottom, and each entry gets itemHeight - 4 = 16 px
            // of drawing height.
            guiGraphics.fill(this.getRowLeft() - 2, this.getY(), this.getRowLeft() + this.getRowWidth() + 2, this.getBottom(), 0x50000000);
            for (int index = 0; index < this.getItemCount(); ++index) {
                final int rowTop = this.getRowTop(index);
                final int rowBottom = this.getRowBottom(index);
                if (rowBottom >= this.getY() && rowTop <= this.getBottom()) {
                    final FilterEntry<T> entry = this.getEntry(index);
                    entry.render(guiGraphics, index, rowTop, this.getRowLeft(), this.getRowWidth(), this.itemHeight - 4, mouseX, mouseY, this.isMouseOver(mouseX, mouseY) && Objects.equals(this.getEntryAtPosition(mouseX, mouseY), entry), partialTick);
                }
            }
            if (this.getMaxScroll() > 0) {
                final int left = this.getScrollbarPosition();
                final int right = left + 6;
                // The thumb length is height² / content height, clamped to 32 .. height - 8. For
                // example, a height of 126 with a content height of 300 gives 15876 / 300 = 52.
                // The thumb's top then moves across the remaining 126 - 52 px in proportion to
                // scroll / maxScroll.
                int scrollHeight = (int) ((float) (this.getHeight() * this.getHeight()) / this.getMaxPosition());
                scrollHeight = Mth.clamp(scrollHeight, 32, this.getHeight() - 8);
                final int top = (int) this.getScrollAmount() * (this.getHeight() - scrollHeight) / this.getMaxScroll() + this.getY();
                guiGraphics.fill(left, this.getY(), right, this.getBottom(), 0x60000000);
                guiGraphics.fill(left, top, right, top + scrollHeight, 0xA0000000);
            }
        }

        @Override
        protected int getRowBottom(int index) {
            // This uses the full 20 px row height, which the visibility test in renderWidget
            // depends on.
            return this.getRowTop(index) + this.itemHeight;
        }

        private void setOptions(List<T> values) {
            this.clearEntries();
            for (T value : values) {
                this.addEntry(new FilterEntry<>(this, value));
            }
        }

        private void toggle(T value) {
            // Set.add returns false when the value is already present, and in that case it is
            // removed instead.
            if (!selectedValues.add(value)) {
                selectedValues.remove(value);
            }
        }

        private boolean isSelected(T value) {
            return selectedValues.contains(value);
        }

        /**
         * Returns false outside the list or over a spot with no entry, so the caller can pass the
         * click on.
         */
        private boolean toggleAtPosition(double mouseX, double mouseY) {
            if (!this.isMouseOver(mouseX, mouseY)) {
                return false;
            }
            final FilterEntry<T> entry = this.getEntryAtPosition(mouseX, mouseY);
            if (entry == null) {
                return false;
            }
            toggle(entry.value);
            // setSelected only marks the clicked row as focused; the checkbox state lives in
            // selectedValues.
            this.setSelected(entry);
            return true;
        }

        private String getLabel(T value) {
            return labelFactory.apply(value);
        }

        private static class FilterEntry<T> extends ObjectSelectionList.Entry<FilterEntry<T>> {
            private final FilterSelectionList<T> parent;
            private final T value;

            private FilterEntry(FilterSelectionList<T> parent, T value) {
                this.parent = parent;
                this.value = value;
            }

            @Override
            public void render(GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovered, float partialTick) {
                if (hovered) {
                    guiGraphics.fill(left, top, left + width, top + height, 0x40000000);
                }
                // Selected rows are drawn as "[x]" in white and unselected ones as "[ ]" in grey.
                final String prefix = parent.isSelected(value) ? "[x] " : "[ ] ";
                final int color = parent.isSelected(value) ? 0xFFFFFFFF : 0xFFB0B0B0;
                guiGraphics.drawString(parent.client.font, prefix + parent.getLabel(value), left + 4, top + 4, color);
            }

            @Override
            public boolean mouseClicked(double mouseX, double mouseY, int button) {
                return button == 0 && parent.toggleAtPosition(mouseX, mouseY);
            }

            @Override
            public Component getNarration() {
                return Component.literal(parent.getLabel(value));
            }
        }
    }
}
