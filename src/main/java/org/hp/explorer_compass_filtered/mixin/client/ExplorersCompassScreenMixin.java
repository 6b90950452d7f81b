/*
 * Adds a dimension-and-namespace filter to the ExplorersCompass structure-selection screen, and
 * acts as the ExplorerCompassFilterHost for the filter screen. prepareFilterOptions derives the
 * available dimensions, via the compass's structure-to-dimension multimap, and the available
 * namespaces from allowedStructureKeys, and keeps the selected sets consistent with them. The
 * filter screen reads copies through the getters and writes back through applyFilters, which
 * reruns processSearchTerm. Around that search, the HEAD and RETURN injections swap in a filtered
 * copy of allowedStructureKeys and then put the full list back. A Filter button is added below the
 * sort button when the widgets are set up, and it is repositioned on every frame.
 */
package org.hp.explorer_compass_filtered.mixin.client;

import com.chaosthedude.explorerscompass.ExplorersCompass;
import com.chaosthedude.explorerscompass.gui.TransparentButton;
import com.google.common.collect.ListMultimap;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.hp.explorer_compass_filtered.client.ExplorerCompassFilterHost;
import org.hp.explorer_compass_filtered.client.ExplorerCompassFilterScreen;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@OnlyIn(Dist.CLIENT)
@Mixin(targets = "com.chaosthedude.explorerscompass.gui.ExplorersCompassScreen", remap = false)
public abstract class ExplorersCompassScreenMixin extends Screen implements ExplorerCompassFilterHost {
    /**
     * The search runs over this list, and it is replaced by a filtered copy only while
     * processSearchTerm is running.
     */
    @Shadow
    private List<ResourceLocation> allowedStructureKeys;

    @Shadow
    private Button sortByButton;

    /**
     * These hold the options as of the last prepareFilterOptions call; the next call compares
     * against them to decide whether every option was selected.
     */
    @Unique
    private final Set<ResourceLocation> explorerCompassFiltered$availableDimensionKeys = new LinkedHashSet<>();

    @Unique
    private final Set<String> explorerCompassFiltered$availableSourceModIds = new LinkedHashSet<>();

    @Unique
    private final Set<ResourceLocation> explorerCompassFiltered$selectedDimensionKeys = new LinkedHashSet<>();

    @Unique
    private final Set<String> explorerCompassFiltered$selectedSourceModIds = new LinkedHashSet<>();

    /**
     * This is non-null only between the HEAD and RETURN injections of processSearchTerm.
     */
    @Unique
    private List<ResourceLocation> explorerCompassFiltered$unfilteredStructureKeys;

    @Unique
    private Button explorerCompassFiltered$filterButton;

    /**
     * Until this flag is set, searches are left unfiltered.
     */
    @Unique
    private boolean explorerCompassFiltered$filtersInitialized;

    @Shadow
    public abstract void processSearchTerm();

    protected ExplorersCompassScreenMixin(Component title) {
        super(title);
    }

    /**
     * This runs at TAIL so that sortByButton already exists. Any button occupying the slot is
     * moved away before the Filter button is placed there.
     */
    @Inject(method = "setupWidgets", at = @At("TAIL"))
    private void explorerCompassFiltered$addFilterButton(CallbackInfo callbackInfo) {
        explorerCompassFiltered$moveButtonBelowSort();
        explorerCompassFiltered$filterButton = addRenderableWidget(new TransparentButton(
                sortByButton.getX(), sortByButton.getY() + 25, 110, 20,
                Component.translatable("gui.explorer_compass_filtered.filter"),
                button -> {
                    explorerCompassFiltered$syncAllowedStructureKeys();
                    // This screen serves both as the parent to return to and as the filter host.
                    minecraft.setScreen(new ExplorerCompassFilterScreen(this, this));
                }));
    }

    /**
     * With require = 0, a missing target method does not fail loading. The button follows the sort
     * button if the sort button is moved.
     */
    @Inject(method = {"render", "m_88315_"}, at = @At("HEAD"), remap = false, require = 0)
    private void explorerCompassFiltered$updateFilterButtonPosition(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo callbackInfo) {
        if (explorerCompassFiltered$filterButton != null && sortByButton != null) {
            explorerCompassFiltered$filterButton.setPosition(sortByButton.getX(), sortByButton.getY() + 25);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only a left click that the filter button itself accepts is consumed here; every other
        // click goes through the normal dispatch.
        if (button == 0 && explorerCompassFiltered$filterButton != null && explorerCompassFiltered$filterButton.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    // Temporarily narrows the structure list to the filtered set for the search; restored on return.
    @Inject(method = "processSearchTerm", at = @At("HEAD"))
    private void explorerCompassFiltered$applyFiltersBeforeSearch(CallbackInfo callbackInfo) {
        explorerCompassFiltered$prepareFilterOptions();
        // The flag stays false while the compass's multimap is null, and in that case the search
        // runs over the full list.
        if (!explorerCompassFiltered$filtersInitialized) {
            return;
        }
        explorerCompassFiltered$unfilteredStructureKeys = allowedStructureKeys;
        allowedStructureKeys = new ArrayList<>();
        for (ResourceLocation structureKey : explorerCompassFiltered$unfilteredStructureKeys) {
            if (explorerCompassFiltered$matchesFilters(structureKey)) {
                allowedStructureKeys.add(structureKey);
            }
        }
    }

    @Inject(method = "processSearchTerm", at = @At("RETURN"))
    private void explorerCompassFiltered$restoreStructuresAfterSearch(CallbackInfo callbackInfo) {
        // The HEAD injection may have returned without saving the list, and then there is nothing
        // to restore.
        if (explorerCompassFiltered$unfilteredStructureKeys != null) {
            allowedStructureKeys = explorerCompassFiltered$unfilteredStructureKeys;
            explorerCompassFiltered$unfilteredStructureKeys = null;
        }
    }

    @Override
    public void explorerCompassFiltered$prepareFilterOptions() {
        explorerCompassFiltered$syncAllowedStructureKeys();
        final ListMultimap<ResourceLocation, ResourceLocation> dimensionsByStructure = ExplorersCompass.dimensionKeysForAllowedStructureKeys;
        // With no structure-to-dimension data, the options and selections are left untouched.
        if (dimensionsByStructure == null) {
            return;
        }
        final Set<ResourceLocation> dimensionKeys = new LinkedHashSet<>();
        final Set<String> sourceModIds = new LinkedHashSet<>();
        // Each structure contributes its dimensions and its namespace. The LinkedHashSets drop
        // duplicates and keep first-seen order.
        for (ResourceLocation structureKey : allowedStructureKeys) {
            dimensionKeys.addAll(dimensionsByStructure.get(structureKey));
            sourceModIds.add(structureKey.getNamespace());
        }
        if (!explorerCompassFiltered$filtersInitialized) {
            // The first time, everything is selected, so the initial filter lets every structure
            // through.
            explorerCompassFiltered$selectedDimensionKeys.addAll(dimensionKeys);
            explorerCompassFiltered$selectedSourceModIds.addAll(sourceModIds);
            explorerCompassFiltered$filtersInitialized = true;
        } else {
            // These checks must read the previous options, before they are overwritten below. For
            // example, if {overworld, nether} was fully selected and the end now appears, the end
            // is added to the selection. If only the overworld was selected, the end stays
            // unselected, and retainAll drops any pick that is no longer offered.
            final boolean dimensionsWereAllSelected = explorerCompassFiltered$selectedDimensionKeys.containsAll(explorerCompassFiltered$availableDimensionKeys);
            final boolean sourcesWereAllSelected = explorerCompassFiltered$selectedSourceModIds.containsAll(explorerCompassFiltered$availableSourceModIds);
            explorerCompassFiltered$selectedDimensionKeys.retainAll(dimensionKeys);
            explorerCompassFiltered$selectedSourceModIds.retainAll(sourceModIds);
            if (dimensionsWereAllSelected) {
                explorerCompassFiltered$selectedDimensionKeys.addAll(dimensionKeys);
            }
            if (sourcesWereAllSelected) {
                explorerCompassFiltered$selectedSourceModIds.addAll(sourceModIds);
            }
        }
        explorerCompassFiltered$availableDimensionKeys.clear();
        explorerCompassFiltered$availableDimensionKeys.addAll(dimensionKeys);
        explorerCompassFiltered$availableSourceModIds.clear();
        explorerCompassFiltered$availableSourceModIds.addAll(sourceModIds);
    }

    @Unique
    private void explorerCompassFiltered$syncAllowedStructureKeys() {
        // The screen's own list is filled from a copy of the compass's global list, but only when
        // the screen's list is null or empty.
        if ((allowedStructureKeys == null || allowedStructureKeys.isEmpty()) && ExplorersCompass.allowedStructureKeys != null && !ExplorersCompass.allowedStructureKeys.isEmpty()) {
            allowedStructureKeys = new ArrayList<>(ExplorersCompass.allowedStructureKeys);
        }
    }

    /**
     * The getters return copies, so edits made in the filter screen cannot change this state until
     * applyFilters is called.
     */
    @Override
    public List<ResourceLocation> explorerCompassFiltered$getDimensionKeys() {
        return new ArrayList<>(explorerCompassFiltered$availableDimensionKeys);
    }

    @Override
    public List<String> explorerCompassFiltered$getSourceModIds() {
        return new ArrayList<>(explorerCompassFiltered$availableSourceModIds);
    }

    @Override
    public Set<ResourceLocation> explorerCompassFiltered$getSelectedDimensionKeys() {
        return new LinkedHashSet<>(explorerCompassFiltered$selectedDimensionKeys);
    }

    @Override
    public Set<String> explorerCompassFiltered$getSelectedSourceModIds() {
        return new LinkedHashSet<>(explorerCompassFiltered$selectedSourceModIds);
    }

    @Override
    public void explorerCompassFiltered$applyFilters(Set<ResourceLocation> dimensionKeys, Set<String> sourceModIds) {
        explorerCompassFiltered$selectedDimensionKeys.clear();
        explorerCompassFiltered$selectedDimensionKeys.addAll(dimensionKeys);
        explorerCompassFiltered$selectedSourceModIds.clear();
        explorerCompassFiltered$selectedSourceModIds.addAll(sourceModIds);
        // Setting the flag here means the search that follows filters even if no preparation has
        // run yet.
        explorerCompassFiltered$filtersInitialized = true;
        processSearchTerm();
    }

    // Shifts any button occupying the filter button's slot one row further down.
    @Unique
    private void explorerCompassFiltered$moveButtonBelowSort() {
        final int filterY = sortByButton.getY() + 25;
        for (GuiEventListener child : children()) {
            // A button is moved only if it is exactly 110x20 at the sort button's x and in the
            // slot's y, and is neither the sort button nor the Filter button. It is moved 25 px
            // further down.
            if (child instanceof Button button && button != sortByButton && button != explorerCompassFiltered$filterButton
                    && button.getX() == sortByButton.getX() && button.getY() == filterY
                    && button.getWidth() == 110 && button.getHeight() == 20) {
                button.setPosition(button.getX(), filterY + 25);
            }
        }
    }

    @Unique
    private boolean explorerCompassFiltered$matchesFilters(ResourceLocation structureKey) {
        // A column with nothing selected matches nothing, so deselecting all of either column
        // empties the list; a dimension column with no options at all filters nothing.
        if ((explorerCompassFiltered$selectedDimensionKeys.isEmpty() && !explorerCompassFiltered$availableDimensionKeys.isEmpty()) || explorerCompassFiltered$selectedSourceModIds.isEmpty()
                || !explorerCompassFiltered$selectedSourceModIds.contains(structureKey.getNamespace())) {
            return false;
        }
        // A structure with no dimension data passes only while every offered dimension is
        // selected, so deselecting any single dimension hides it.
        final List<ResourceLocation> dimensions = ExplorersCompass.dimensionKeysForAllowedStructureKeys.get(structureKey);
        if (dimensions.isEmpty()) {
            return explorerCompassFiltered$selectedDimensionKeys.containsAll(explorerCompassFiltered$availableDimensionKeys);
        }
        // A structure passes if any one of its dimensions is selected. For example, a structure
        // found in both the overworld and the nether still passes when only the nether is
        // selected.
        for (ResourceLocation dimensionKey : dimensions) {
            if (explorerCompassFiltered$selectedDimensionKeys.contains(dimensionKey)) {
                return true;
            }
        }
        return false;
    }
}
