/*
 * Starts the mod through FabricLoaderImpl.startClient with the highest tier and the gamemode
 * switched off. It then checks that a player's display name carries the tier, and that startClient
 * throws for Mod Menu setups it cannot match to the Minecraft version.
 */
package com.zenlador.tiertagger;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_742;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StartTest {
    private static final FabricLoaderImpl LOADER = FabricLoaderImpl.INSTANCE;

    @BeforeAll
    static void start() throws Exception {
        TestGame.start("{\"showHighestTier\": false, \"showGamemode\": false}", null);
    }

    @Test
    void startedThroughTheHostTheWovenDisplayNameCarriesTheTier() {
        class_742 steve = TestGame.CLIENT.spawnPlayer("Steve");

        // With showHighestTier off, Steve shows HT3 rather than the RLT2 that his retired crystal
        // tier gives elsewhere.
        assertEquals("HT3 | Steve", steve.method_5476().getString());
    }

    @Test
    void startRefusesAMissingTooOldOrUnmappedModMenuSetup() {
        // For 1.21.7 the floor is 15.0.1, so a missing modmenu and 15.0.0 both fail. 1.22 has no
        // mapping at all, while 1.21.11 accepts the prerelease 17.0.0-beta.2. The shared loader
        // keeps the versions that the last case sets.
        LOADER.setModVersion("minecraft", "1.21.7");
        LOADER.setModVersion("modmenu", null);
        assertEquals("Mod Menu is required by Pak TierTagger metadata for Minecraft 1.21.7, but no modmenu installation was found.",
                assertThrows(IllegalStateException.class, LOADER::startClient).getMessage());

        LOADER.setModVersion("modmenu", "15.0.0");
        assertEquals("Incompatible Mod Menu version 15.0.0 for Minecraft 1.21.7. Required: >=15.0.1.",
                assertThrows(IllegalStateException.class, LOADER::startClient).getMessage());

        LOADER.setModVersion("minecraft", "1.22");
        LOADER.setModVersion("modmenu", "99.0.0");
        assertEquals("No Mod Menu requirement mapped for Minecraft 1.22",
                assertThrows(IllegalStateException.class, LOADER::startClient).getMessage());

        LOADER.setModVersion("minecraft", "1.21.11");
        LOADER.setModVersion("modmenu", "17.0.0-beta.2");
        assertDoesNotThrow(LOADER::startClient);
    }
}
