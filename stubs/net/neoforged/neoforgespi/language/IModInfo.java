package net.neoforged.neoforgespi.language;

/**
 * Stand-in for NeoForge's mod info: only the display name, read from neoforge.mods.toml.
 */
public interface IModInfo {
    /**
     * NeoForge's IModInfo also declares getModId, getVersion and more; only getDisplayName is
     * declared here.
     */
    String getDisplayName();
}
