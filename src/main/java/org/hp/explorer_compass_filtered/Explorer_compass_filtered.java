/*
 * Registers the mod under its id string; the constructor does no setup.
 */
package org.hp.explorer_compass_filtered;

import net.neoforged.fml.common.Mod;

@Mod(Explorer_compass_filtered.MODID)
public class Explorer_compass_filtered {
    public static final String MODID = "explorer_compass_filtered";

    public Explorer_compass_filtered() {
    }
}
