package net.minecraft.client.main;

import com.chaosthedude.explorerscompass.ExplorersCompass;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.ModLoader;

/**
 * Stand-in for the game's client, the example: loads the mods, hands the compass the structures
 * named in the arguments (structure=dimension,dimension...), opens the compass screen and drives
 * it from standard input: "click X Y", "scroll X Y AMOUNT" or "close" (Escape). After each line it
 * ticks and renders the current screen and prints what was drawn.
 */
public final class Main {
    /**
     * Where the game's main reads launch options, each argument here is split on = and commas:
     * examplemod:tower=overworld,the_nether yields examplemod:tower in minecraft:overworld and
     * minecraft:the_nether, as parse puts an id with no namespace under minecraft.
     */
    public static void main(String[] args) throws Exception {
        ModLoader.load();
        final List<ResourceLocation> structures = new ArrayList<>();
        final ListMultimap<ResourceLocation, ResourceLocation> dimensions = ArrayListMultimap.create();
        for (String arg : args) {
            final String[] parts = arg.split("[=,]");
            final ResourceLocation structure = ResourceLocation.parse(parts[0]);
            structures.add(structure);
            for (int index = 1; index < parts.length; ++index) {
                dimensions.put(structure, ResourceLocation.parse(parts[index]));
            }
        }
        ExplorersCompass.allowedStructureKeys = structures;
        ExplorersCompass.dimensionKeysForAllowedStructureKeys = dimensions;
        final Minecraft minecraft = new Minecraft();
        minecraft.setScreen((Screen) ModLoader.gameClass("com.chaosthedude.explorerscompass.gui.ExplorersCompassScreen").getConstructor().newInstance());
        show(minecraft);
        final BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null && minecraft.screen != null; line = input.readLine()) {
            System.out.println("> " + line);
            final String[] words = line.trim().split("\\s+");
            switch (words[0]) {
                case "click" -> minecraft.screen.mouseClicked(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0);
                case "scroll" -> minecraft.screen.mouseScrolled(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0, Double.parseDouble(words[3]));
                case "close" -> minecraft.screen.onClose();
                default -> System.out.println("unknown command: " + line);
            }
            show(minecraft);
        }
    }

    private static void show(Minecraft minecraft) {
        if (minecraft.screen == null) {
            System.out.println("(no screen)");
            return;
        }
        minecraft.screen.tick();
        final GuiGraphics guiGraphics = new GuiGraphics();
        minecraft.screen.render(guiGraphics, 0, 0, 0);
        System.out.println("== " + minecraft.screen.getTitle().getString());
        guiGraphics.drawn().forEach(System.out::println);
    }
}
