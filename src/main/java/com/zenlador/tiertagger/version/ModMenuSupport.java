/*
 * Checks at startup that Mod Menu is installed and new enough for the running Minecraft version,
 * throwing IllegalStateException otherwise. The current Minecraft version picks the first matching
 * entry in a table of inclusive Minecraft version ranges, each giving a minimum Mod Menu version.
 * The installed Mod Menu version is then compared against that minimum. Every failure message is
 * logged before being thrown.
 */
package com.zenlador.tiertagger.version;

import com.zenlador.tiertagger.PakTiersModul;

import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

public final class ModMenuSupport {
    private static final String MOD_MENU_ID = "modmenu";
    /**
     * Each entry is an inclusive Minecraft range and the Mod Menu minimum it needs; entries are
     * searched in list order and the first match wins.
     */
    private static final List<Requirement> MINIMUM_REQUIREMENTS = List.of(
            Requirement.range("1.21", "1.21.1", "11.0.3"),
            Requirement.range("1.21.2", "1.21.3", "12.0.0"),
            Requirement.range("1.21.4", "1.21.4", "13.0.0"),
            Requirement.range("1.21.5", "1.21.5", "14.0.1"),
            Requirement.range("1.21.6", "1.21.8", "15.0.1"),
            Requirement.range("1.21.9", "1.21.10", "16.0.0"),
            Requirement.range("1.21.11", "1.21.11", "17.0.0-beta.2")
    );

    private ModMenuSupport() {
    }

    /**
     * The installation check runs before the table lookup, so a missing Mod Menu is reported even
     * when the Minecraft version has no table entry.
     */
    public static void requireCompatibleOrThrow() {
        MinecraftVersion minecraftVersion = VersionSupport.current();
        ModContainer modMenu = requireInstalled(minecraftVersion);
        MinecraftVersion minimumRequired = requiredMinimumForMinecraft(minecraftVersion);
        MinecraftVersion installedVersion = MinecraftVersion.parse(modMenu.getMetadata().getVersion().getFriendlyString());

        // Only a strictly lower installed version fails, and a version equal to the minimum
        // passes.
        if (installedVersion.compareTo(minimumRequired) < 0) {
            String message = "Incompatible Mod Menu version %s for Minecraft %s. Required: >=%s."
                    .formatted(installedVersion, minecraftVersion, minimumRequired);
            PakTiersModul.LOGGER.error(message);
            throw new IllegalStateException(message);
        }

        PakTiersModul.LOGGER.info(
                "Detected compatible Mod Menu version {} for Minecraft {} (required >= {})",
                installedVersion,
                minecraftVersion,
                minimumRequired
        );
    }

    /**
     * For example, Minecraft 1.21.7 matches the 1.21.6 to 1.21.8 entry and so requires 15.0.1. A
     * version outside every listed range throws instead of skipping the check.
     */
    static MinecraftVersion requiredMinimumForMinecraft(MinecraftVersion minecraftVersion) {
        return MINIMUM_REQUIREMENTS.stream()
                .filter(requirement -> requirement.supports(minecraftVersion))
                .map(Requirement::minimumModMenuVersion)
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("No Mod Menu requirement mapped for Minecraft " + minecraftVersion));
    }

    /**
     * The message is logged inside the supplier, so it is recorded even if a caller catches the
     * thrown exception.
     */
    private static ModContainer requireInstalled(MinecraftVersion minecraftVersion) {
        return FabricLoader.getInstance().getModContainer(MOD_MENU_ID)
                .orElseThrow(() -> {
                    String message = "Mod Menu is required by Pak TierTagger metadata for Minecraft %s, but no %s installation was found."
                            .formatted(minecraftVersion, MOD_MENU_ID);
                    PakTiersModul.LOGGER.error(message);
                    return new IllegalStateException(message);
                });
    }

    private record Requirement(
            MinecraftVersion minimumMinecraftVersion,
            MinecraftVersion maximumMinecraftVersion,
            MinecraftVersion minimumModMenuVersion
    ) {
        private static Requirement range(String minimumMinecraftVersion, String maximumMinecraftVersion, String minimumModMenuVersion) {
            return new Requirement(
                    MinecraftVersion.parse(minimumMinecraftVersion),
                    MinecraftVersion.parse(maximumMinecraftVersion),
                    MinecraftVersion.parse(minimumModMenuVersion)
            );
        }

        private boolean supports(MinecraftVersion minecraftVersion) {
            return minecraftVersion.isBetweenInclusive(minimumMinecraftVersion, maximumMinecraftVersion);
        }
    }
}
