package org.hp.explorer_compass_filtered.client;

import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * What the filter screen needs from the compass screen; the compass screen mixin implements it.
 */
public interface ExplorerCompassFilterHost {
    /**
     * The prefix keeps these names apart from the compass screen's own members, as the mixin adds
     * them to that class.
     */
    void explorerCompassFiltered$prepareFilterOptions();

    List<ResourceLocation> explorerCompassFiltered$getDimensionKeys();

    List<String> explorerCompassFiltered$getSourceModIds();

    Set<ResourceLocation> explorerCompassFiltered$getSelectedDimensionKeys();

    Set<String> explorerCompassFiltered$getSelectedSourceModIds();

    void explorerCompassFiltered$applyFilters(Set<ResourceLocation> dimensionKeys, Set<String> sourceModIds);
}
