/*
 * Each test points the static ModConfig at its own temporary directory through init, since the
 * state carries over between tests. The first test checks that a missing file is written with the
 * defaults. The second checks that a later load of broken JSON keeps the settings loaded before.
 */
package com.zenlador.tiertagger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenlador.tiertagger.config.ModConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModConfigTest {
    @Test
    void aMissingFileIsWrittenWithTheDefaults(@TempDir Path configDir) throws Exception {
        ModConfig.init(configDir);

        JsonObject written = JsonParser.parseString(Files.readString(configDir.resolve("paktiersmodtag.json"))).getAsJsonObject();
        assertTrue(written.get("enabled").getAsBoolean());
        assertEquals("AUTO", written.get("nametagRenderMode").getAsString());
        assertEquals(0xFF5555, written.getAsJsonObject("tierColors").get("HT1").getAsInt());
        // "RHT1" has no color of its own among the defaults, so it falls back to gray 0xAAAAAA.
        assertEquals(0xAAAAAA, ModConfig.getTierColor("RHT1"));
    }

    @Test
    void aFileThatCannotBeReadKeepsTheSettingsInMemory(@TempDir Path configDir) throws Exception {
        Path file = configDir.resolve("paktiersmodtag.json");
        Files.writeString(file, "{\"tierPositionRight\": true, \"selectedGamemode\": \"mace\"}");
        ModConfig.init(configDir);

        // The JSON is cut off mid-value, so parsing throws, and load only logs the error, leaving
        // right-side position and "mace" in memory.
        Files.writeString(file, "{\"tierPositionRight\": false, \"selectedGamemode\": ");
        ModConfig.load();

        assertTrue(ModConfig.isTierPositionRight());
        assertEquals("mace", ModConfig.getSelectedGamemode());
    }
}
