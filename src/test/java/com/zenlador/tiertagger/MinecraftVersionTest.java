/*
 * Checks MinecraftVersion ordering through the sign of compareTo, so only -1, 0 or 1 is asserted,
 * whatever magnitude compareTo returns.
 */
package com.zenlador.tiertagger;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlador.tiertagger.version.MinecraftVersion;

import org.junit.jupiter.api.Test;

class MinecraftVersionTest {
    private static int compare(String version, String other) {
        return Integer.signum(MinecraftVersion.parse(version).compareTo(MinecraftVersion.parse(other)));
    }

    @Test
    void numericPartsCompareByValueAndMissingPartsCountAsZero() {
        assertEquals(0, compare("1.21", "1.21.0"));
        // 10 beats 9 by value, where text order would rank "10" first.
        assertEquals(1, compare("1.21.10", "1.21.9"));
        assertEquals(-1, compare("1.21.11", "1.22"));
    }

    @Test
    void preReleasesSortBeforeTheirReleaseAndByTheirOwnParts() {
        assertEquals(-1, compare("17.0.0-beta.2", "17.0.0-beta.10"));
        assertEquals(-1, compare("17.0.0-beta.10", "17.0.0"));
        // Word parts compare as text, so "alpha" sorts before "beta".
        assertEquals(-1, compare("17.0.0-alpha.3", "17.0.0-beta.1"));
        // Release parts decide before any pre-release suffix: 17 > 16.
        assertEquals(1, compare("17.0.0-beta.2", "16.0.0"));
    }
}
