package net.minecraft.resources;

/**
 * Stand-in for Minecraft's ResourceLocation: a namespaced id written as namespace:path.
 */
public record ResourceLocation(String namespace, String path) {
    // An id with no namespace belongs to minecraft, as in the game.
    public static ResourceLocation parse(String id) {
        // Unlike the game, no character check or throw.
        final int colon = id.indexOf(':');
        return colon < 0 ? new ResourceLocation("minecraft", id) : new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
