/*
 * Reads the version string Fabric reports for the "minecraft" mod container and parses it into a
 * MinecraftVersion. It throws IllegalStateException when no such container exists.
 */
package com.zenlador.tiertagger.version;

import net.fabricmc.loader.api.FabricLoader;

public final class VersionSupport {
    private static final String MINECRAFT_ID = "minecraft";

    private VersionSupport() {
    }

    /**
     * The running Minecraft's version, as its mod container reports it.
     */
    public static MinecraftVersion current() {
        String version = FabricLoader.getInstance().getModContainer(MINECRAFT_ID)
                .orElseThrow(() -> new IllegalStateException("No " + MINECRAFT_ID + " mod container found"))
                .getMetadata().getVersion().getFriendlyString();
        // A version whose release part is not purely numeric and dotted makes parse throw
        // NumberFormatException.
        return MinecraftVersion.parse(version);
    }
}
