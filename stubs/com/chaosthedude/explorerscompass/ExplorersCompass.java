package com.chaosthedude.explorerscompass;

import com.google.common.collect.ListMultimap;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for the compass mod's main class: only the structure data that the game hands it; the
 * dimension map stays null until that data has arrived.
 */
public class ExplorersCompass {
    public static List<ResourceLocation> allowedStructureKeys = new ArrayList<>();
    public static ListMultimap<ResourceLocation, ResourceLocation> dimensionKeysForAllowedStructureKeys;
}
