/*
 * Exercises the compass filter end to end. Each test loads the compass screen through
 * ModLoader.gameClass so the mod's mixin is woven in, renders into a fresh GuiGraphics to read the
 * recorded text, and clicks at recorded positions as a player would. Structure data goes in
 * through the static fields of ExplorersCompass. The dimension map handed there is this test's own
 * live map, so later puts and removes change what the compass sees. Results are checked through
 * the drawn text or through the ExplorerCompassFilterHost methods the mixin adds.
 */
package org.hp.explorer_compass_filtered;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chaosthedude.explorerscompass.ExplorersCompass;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.ModLoader;
import org.hp.explorer_compass_filtered.client.ExplorerCompassFilterHost;
import org.hp.explorer_compass_filtered.client.ExplorerCompassFilterScreen;
import org.junit.jupiter.api.Test;

/**
 * Drives the compass screen as the game joins it: loaded through the stand-in loader, with the
 * mixin applied by the real Mixin library.
 */
class ExplorerCompassFilteredTest {
    private static final ResourceLocation OVERWORLD = ResourceLocation.parse("minecraft:overworld");
    private static final ResourceLocation NETHER = ResourceLocation.parse("minecraft:the_nether");
    private static final ResourceLocation END = ResourceLocation.parse("minecraft:the_end");
    private static final ResourceLocation VILLAGE = ResourceLocation.parse("minecraft:village");
    private static final ResourceLocation FORTRESS = ResourceLocation.parse("minecraft:fortress");
    private static final ResourceLocation TOWER = ResourceLocation.parse("examplemod:tower");
    private static final ResourceLocation RUIN = ResourceLocation.parse("examplemod:ruin");

    private final Minecraft minecraft = new Minecraft();
    /**
     * JUnit builds a new instance for each test method, so every test starts from the three
     * entries below, while ModList and the loaded mods, being static, carry over between tests.
     */
    private final ListMultimap<ResourceLocation, ResourceLocation> dimensions = ArrayListMultimap.create();

    // Village in the overworld, fortress in the nether, tower in both, ruin in no known dimension.
    {
        dimensions.putAll(VILLAGE, List.of(OVERWORLD));
        dimensions.putAll(FORTRESS, List.of(NETHER));
        dimensions.putAll(TOWER, List.of(OVERWORLD, NETHER));
    }

    private Screen openCompass() throws Exception {
        return openCompass(List.of(VILLAGE, FORTRESS, TOWER, RUIN), dimensions);
    }

    private Screen openCompass(List<ResourceLocation> structures, ListMultimap<ResourceLocation, ResourceLocation> dimensionsByStructure) throws Exception {
        ModList.get().add("examplemod", new ModContainer(() -> "zeta mod"));
        ExplorersCompass.allowedStructureKeys = structures;
        ExplorersCompass.dimensionKeysForAllowedStructureKeys = dimensionsByStructure;
        // A plain new would load the class from the class path without the mixin; gameClass
        // defines it once through the Mixin transformer and returns that same class on later
        // calls.
        final Screen compass = (Screen) ModLoader.gameClass("com.chaosthedude.explorerscompass.gui.ExplorersCompassScreen").getConstructor().newInstance();
        minecraft.setScreen(compass);
        return compass;
    }

    private List<String> drawn() {
        final GuiGraphics guiGraphics = new GuiGraphics();
        minecraft.screen.render(guiGraphics, 0, 0, 0);
        return guiGraphics.drawn();
    }

    // The structures the compass screen lists, or the marked rows of the filter screen.
    private List<String> shown() {
        // Compass rows are drawn at x 130 and filter rows carry a [x] or [ ] mark, so "130,40
        // examplemod:ruin" becomes "examplemod:ruin"; buttons such as [Filter] match neither and
        // are left out.
        return drawn().stream().filter(line -> line.startsWith("130,") || line.matches("\\S+ \\[[x ]\\] .*")).map(line -> line.substring(line.indexOf(' ') + 1)).toList();
    }

    // Clicks the nth text drawn as given, where a user would see it.
    private void click(String text, int nth) {
        // The leading space makes only whole labels match, and nth picks among equal labels such
        // as the two Select All buttons; a label drawn fewer times fails the test with an index
        // error.
        final String line = drawn().stream().filter(drawnLine -> drawnLine.endsWith(" " + text)).toList().get(nth);
        final String[] position = line.substring(0, line.indexOf(' ')).split(",");
        minecraft.screen.mouseClicked(Integer.parseInt(position[0]), Integer.parseInt(position[1]), 0);
    }

    private static ExplorerCompassFilterHost host(Screen compass) {
        return (ExplorerCompassFilterHost) compass;
    }

    @Test
    void modLoadsAndItsMixinIsApplied() throws Exception {
        assertInstanceOf(ExplorerCompassFilterHost.class, openCompass());
    }

    @Test
    void filterButtonSitsUnderSortButtonFollowsItAndOpensFilterScreen() throws Exception {
        final Screen compass = openCompass();
        // The filter button sits 25 below the sort button, at 65, and Cancel moves down from 65 to
        // 90 to make room.
        assertTrue(drawn().containsAll(List.of("10,40 [Sort By: Name]", "10,65 [Filter]", "10,90 [Cancel]")));
        final Button sortButton = (Button) compass.children().get(0);
        sortButton.setPosition(30, 100);
        // Moving the sort button to 30,100 puts the filter button at 30,125 on the next render, so
        // its place follows the sort button.
        assertTrue(drawn().contains("30,125 [Filter]"));
        click("[Filter]", 0);
        assertInstanceOf(ExplorerCompassFilterScreen.class, minecraft.screen);
        minecraft.screen.onClose();
        assertSame(compass, minecraft.screen);
    }

    @Test
    void filterScreenListsSortedOptionsAndTogglesEachColumnOnItsOwn() throws Exception {
        openCompass();
        click("[Filter]", 0);
        assertTrue(drawn().containsAll(List.of("480,15 Filter Structures", "345,31 Dimensions", "615,31 Source Mods")));
        // The_end is absent as no structure maps to it yet; zeta mod, the name of examplemod,
        // follows minecraft although examplemod sorts before it, so mods are ordered by shown
        // name.
        assertEquals(List.of("[x] minecraft:overworld", "[x] minecraft:the_nether", "[x] minecraft", "[x] zeta mod"), shown());
        click("[x] minecraft:the_nether", 0);
        click("[x] zeta mod", 0);
        assertEquals(List.of("[x] minecraft:overworld", "[ ] minecraft:the_nether", "[x] minecraft", "[ ] zeta mod"), shown());
        // The first Deselect All belongs to the dimension column and the second Select All to the
        // mod column, so each press leaves the other column unchanged.
        click("[Deselect All]", 0);
        assertEquals(List.of("[ ] minecraft:overworld", "[ ] minecraft:the_nether", "[x] minecraft", "[ ] zeta mod"), shown());
        click("[Select All]", 1);
        assertEquals(List.of("[ ] minecraft:overworld", "[ ] minecraft:the_nether", "[x] minecraft", "[x] zeta mod"), shown());
    }

    @Test
    void doneAppliesTheSelectionAndCloseKeepsThePreviousOne() throws Exception {
        final Screen compass = openCompass();
        click("[Filter]", 0);
        click("[x] minecraft:overworld", 0);
        // With only the nether chosen, tower and fortress pass; village is overworld only, and
        // ruin, having no known dimension, needs every dimension chosen.
        click("[Done]", 0);
        assertSame(compass, minecraft.screen);
        assertEquals(Set.of(NETHER), host(compass).explorerCompassFiltered$getSelectedDimensionKeys());
        assertEquals(List.of("examplemod:tower", "minecraft:fortress"), shown());
        click("[Filter]", 0);
        click("[Select All]", 0);
        // Closing instead of pressing Done drops the Select All edit.
        minecraft.screen.onClose();
        assertEquals(Set.of(NETHER), host(compass).explorerCompassFiltered$getSelectedDimensionKeys());
    }

    @Test
    void searchShowsOnlyStructuresThatPassAndKeepsTheFullList() throws Exception {
        final Screen compass = openCompass();
        host(compass).explorerCompassFiltered$applyFilters(Set.of(OVERWORLD), Set.of("minecraft"));
        assertEquals(List.of("minecraft:village"), shown());
        // The compass's private list, read by reflection, keeps all four structures after
        // filtering.
        final Field allowedStructureKeys = compass.getClass().getDeclaredField("allowedStructureKeys");
        allowedStructureKeys.setAccessible(true);
        assertEquals(List.of(VILLAGE, FORTRESS, TOWER, RUIN), allowedStructureKeys.get(compass));
    }

    @Test
    void emptyColumnsMatchNothingAndUnknownDimensionsNeedAllSelected() throws Exception {
        final ExplorerCompassFilterHost host = host(openCompass());
        host.explorerCompassFiltered$applyFilters(Set.of(), Set.of("minecraft", "examplemod"));
        assertEquals(List.of(), shown());
        host.explorerCompassFiltered$applyFilters(Set.of(OVERWORLD, NETHER), Set.of());
        assertEquals(List.of(), shown());
        // With both dimensions chosen, ruin passes despite having no known dimension; with only
        // the nether below, ruin drops out while tower still passes.
        host.explorerCompassFiltered$applyFilters(Set.of(OVERWORLD, NETHER), Set.of("examplemod"));
        assertEquals(List.of("examplemod:ruin", "examplemod:tower"), shown());
        host.explorerCompassFiltered$applyFilters(Set.of(NETHER), Set.of("examplemod"));
        assertEquals(List.of("examplemod:tower"), shown());
        // With an empty dimension map there are no dimension options, and ruin is still shown.
        openCompass(List.of(RUIN), ArrayListMultimap.create());
        assertEquals(List.of("examplemod:ruin"), shown());
    }

    @Test
    void fullColumnsTakeNewOptionsAndPartialOnesKeepOnlyValidChoices() throws Exception {
        final ExplorerCompassFilterHost host = host(openCompass());
        // The end becomes a new option, and since the dimension column was fully chosen, it takes
        // the end as well.
        dimensions.put(RUIN, END);
        host.explorerCompassFiltered$prepareFilterOptions();
        assertEquals(Set.of(OVERWORLD, NETHER, END), host.explorerCompassFiltered$getSelectedDimensionKeys());
        host.explorerCompassFiltered$applyFilters(Set.of(NETHER, END), Set.of("minecraft", "examplemod"));
        dimensions.remove(RUIN, END);
        // From the partial choice of nether and end, removing the end leaves only the nether: a
        // choice that is no longer an option drops out, and overworld is not added back.
        host.explorerCompassFiltered$prepareFilterOptions();
        assertEquals(Set.of(NETHER), host.explorerCompassFiltered$getSelectedDimensionKeys());
    }

    @Test
    void filterScreenKeepsEditsUntilTheOptionsChangeOnTick() throws Exception {
        openCompass();
        click("[Filter]", 0);
        click("[x] minecraft:overworld", 0);
        minecraft.screen.tick();
        assertTrue(shown().contains("[ ] minecraft:overworld"));
        dimensions.put(RUIN, END);
        // Once the end appears, the tick reloads from the compass, whose choice was still full, so
        // the unapplied overworld edit is lost and all three dimensions show as chosen, sorted by
        // id.
        minecraft.screen.tick();
        assertEquals(List.of("[x] minecraft:overworld", "[x] minecraft:the_end", "[x] minecraft:the_nether", "[x] minecraft", "[x] zeta mod"), shown());
    }

    @Test
    void emptyListIsFilledFromTheCompassAndNothingIsFilteredBeforeItsData() throws Exception {
        final Screen compass = openCompass(List.of(), null);
        ExplorersCompass.allowedStructureKeys = List.of(VILLAGE, RUIN);
        // The constructor copied the list while it was empty and the map is null; opening the
        // screen again runs init with the filled list, and both structures show unfiltered.
        minecraft.setScreen(compass);
        assertEquals(List.of("examplemod:ruin", "minecraft:village"), shown());
    }
}
