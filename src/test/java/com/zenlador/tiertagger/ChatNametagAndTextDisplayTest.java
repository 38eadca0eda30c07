/*
 * Runs the test game once for the class, with showGamemode off, and checks the text around player
 * names in chat lines, display names, text displays riding a player, and centred text. In these
 * runs Steve is the ranked player with badge "RLT2", while Carl and Alex have none. Assertions
 * read TestGame.CLIENT.shown(), which is cleared first in the tests that read it.
 */
package com.zenlador.tiertagger;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlador.tiertagger.client.util.DrawHelper;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_742;
import net.minecraft.class_8113;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ChatNametagAndTextDisplayTest {
    @BeforeAll
    static void start() throws Exception {
        // With showGamemode off, the badge is the tier alone, e.g. "RLT2 | Steve".
        TestGame.start("{\"showGamemode\": false}", null);
    }

    @Test
    void aChatLineFromARankedSenderGetsTheBadgeOnce() {
        class_338 chat = new class_338();
        TestGame.CLIENT.shown().clear();

        chat.method_1812(class_2561.method_43470("<Steve> hi"));
        chat.method_1812(class_2561.method_43470("Server restarting"));
        // This line already carries the badge, so expecting it unchanged proves the badge is not
        // added twice; the line with no sender stays plain.
        chat.method_1812(class_2561.method_43470("RLT2 | <Steve> hi"));

        assertEquals(List.of("chat: RLT2 | <Steve> hi", "chat: Server restarting", "chat: RLT2 | <Steve> hi"),
                TestGame.CLIENT.shown());
    }

    @Test
    void displayNamesOfRankedRemotePlayersCarryTheBadgeOnTheConfiguredSide() throws Exception {
        TestGame.CLIENT.joinWorld("Alex");
        class_742 steve = TestGame.CLIENT.spawnPlayer("Steve");
        class_742 carl = TestGame.CLIENT.spawnPlayer("Carl");
        assertEquals("RLT2 | Steve", steve.method_5476().getString());
        assertEquals("Carl", carl.method_5476().getString());
        // The local player Alex keeps his plain name.
        assertEquals("Alex", TestGame.CLIENT.field_1724.method_5476().getString());

        // Settings change in the running game and take effect on the next read, then are put back
        // so the class's other tests see the original side.
        TestGame.settings("{\"showGamemode\": false, \"tierPositionRight\": true}");
        assertEquals("Steve | RLT2", steve.method_5476().getString());
        TestGame.settings("{\"showGamemode\": false}");
    }

    @Test
    void onlyTheFirstLineWithTheNameOfTheRiddenPlayerGetsTheAffix() {
        TestGame.CLIENT.joinWorld("Alex");
        class_742 steve = TestGame.CLIENT.spawnPlayer("Steve");
        class_8113.class_8123 mounted = new class_8113.class_8123(TestGame.CLIENT.field_1687,
                class_2561.method_43470("Champion\nSteve\nSteve wins"));
        mounted.startRiding(steve);
        TestGame.CLIENT.field_1687.addEntity(mounted);
        // A display that rides no player keeps its plain "Steve".
        TestGame.CLIENT.field_1687.addEntity(new class_8113.class_8123(TestGame.CLIENT.field_1687, class_2561.method_43470("Steve")));

        // Widths are 6 per character here: "Champion" is 8 × 6 = 48 and "RLT2 | Steve" is 12 × 6 =
        // 72. Only the line exactly equal to the rider's name gains the affix.
        assertEquals(List.of(
                "text display: \"Champion\" width 48",
                "text display: \"RLT2 | Steve\" width 72",
                "text display: \"Steve wins\" width 60",
                "text display: \"Steve\" width 30"),
                TestGame.frames(1).stream().filter(line -> line.startsWith("text display")).toList());
    }

    @Test
    void centredTextLandsAtTheCentreMinusHalfItsWidth() {
        TestGame.CLIENT.shown().clear();

        // "Steve!" is 6 × 6 = 36 wide, so x = 100 − 18 = 82; y stays 5.
        DrawHelper.drawCenteredText(new class_332(), TestGame.CLIENT.field_1772, class_2561.method_43470("Steve!"), 100, 5, -1);

        assertEquals(List.of("text \"Steve!\" at 82,5"), TestGame.CLIENT.shown());
    }
}
