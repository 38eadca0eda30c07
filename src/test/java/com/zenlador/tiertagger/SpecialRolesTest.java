/*
 * Runs SpecialRoles against one temp config dir. init writes a default roles file, load reads a
 * hand-edited version of it, and setRole and removeRole save each change back to that file.
 */
package com.zenlador.tiertagger;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenlador.tiertagger.config.SpecialRoles;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpecialRolesTest {
    private static JsonObject read(Path file) throws Exception {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    @Test
    void theFirstRunWritesATemplateThenAnEditedFileIsLoadedAndChangesAreSaved(@TempDir Path configDir) throws Exception {
        Path file = configDir.resolve("paktiersmodtag-roles.json");
        SpecialRoles.init(configDir);
        assertEquals("{\"colorOwner\":16733525,\"colorStaff\":5592575,\"colorTester\":5635925,\"players\":{}}",
                read(file).toString());

        // Names are keyed trimmed and lower-cased, so " STEVE " is found as "steve" and "bob"
        // removes "Bob". 1193046 is 0x123456. Builder has no colour key and gets 0xAAAAAA, while
        // Owner keeps its default 16733525, which is 0xFF5555.
        Files.writeString(file, "{\"colorStaff\": 1193046, \"players\": {\" STEVE \": \"Staff\", \"Bob\": \"Builder\"}}");
        SpecialRoles.load();
        assertEquals("Staff", SpecialRoles.getRole("steve"));
        assertEquals(0x123456, SpecialRoles.getRoleColor("Staff"));
        assertEquals(0xAAAAAA, SpecialRoles.getRoleColor("Builder"));
        assertEquals(0xFF5555, SpecialRoles.getRoleColor("Owner"));

        SpecialRoles.setRole("Alex", "Tester");
        SpecialRoles.removeRole("bob");
        assertEquals("{\"alex\":\"Tester\",\"steve\":\"Staff\"}", read(file).getAsJsonObject("players").toString());
    }
}
