package com.zenlador.tiertagger;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_742;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void startedThroughTheHostTheWovenDisplayNameCarriesTheTier() throws Exception {
        TestGame.start("{\"showHighestTier\": false, \"showGamemode\": false}", null);
        class_742 steve = TestGame.CLIENT.spawnPlayer("Steve");

        assertEquals("HT3 | Steve", steve.method_5476().getString());
    }
}
