/*
 * Starts the mod with a roles file that makes steve an Owner. It then checks the label text and
 * its colours from TierDisplayResolver under several settings, and how PlayerNameResolver reduces
 * decorated names to a player name.
 */
package com.zenlador.tiertagger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.zenlador.tiertagger.client.render.TierDisplayResolver;
import com.zenlador.tiertagger.client.util.PlayerNameResolver;

import java.util.Objects;

import net.minecraft.class_2561;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TierLabelTest {
    @BeforeAll
    static void start() throws Exception {
        TestGame.start("{}", "{\"players\": {\"steve\": \"Owner\"}}");
    }

    private static class_2561 label(String playerName) {
        return TierDisplayResolver.resolve(playerName).labelText();
    }

    /** The text in runs of one colour, each as "text=rrggbb", or "text=-" without a colour. */
    private static String colourRuns(class_2561 text) {
        StringBuilder runs = new StringBuilder();
        // A one-element array so the lambda can change it. The -1 is never written out, because
        // the index > 0 check skips the first character, which then replaces it.
        Integer[] runColour = {-1};
        text.method_30937().accept((index, style, codePoint) -> {
            if (index > 0 && !Objects.equals(style.color(), runColour[0])) {
                runs.append(runColour[0] == null ? "=-" : "=%06x".formatted(runColour[0])).append('|');
            }
            runColour[0] = style.color();
            runs.appendCodePoint(codePoint);
            return true;
        });
        return runs.append(runColour[0] == null ? "=-" : "=%06x".formatted(runColour[0])).toString();
    }

    @Test
    void theRoleTagComesFirstThenTheHighestOrTheSelectedGamemodesTier() throws Exception {
        TestGame.settings("{\"showGamemode\": false}");
        // The role tag takes Owner's default colour ff5555 and the space takes none. With the
        // highest tier shown, Steve gets RLT2 in aaaaaa; with sword selected, he gets HT3 in
        // ffff55.
        assertEquals("[Owner]=ff5555| =-|RLT2=aaaaaa", colourRuns(label("Steve")));

        TestGame.settings("{\"showGamemode\": false, \"showHighestTier\": false, \"selectedGamemode\": \"sword\"}");
        assertEquals("[Owner]=ff5555| =-|HT3=ffff55", colourRuns(label("Steve")));

        TestGame.settings("{\"showGamemode\": false, \"showHighestTier\": false, \"selectedGamemode\": \"mace\"}");
        // Steve has no mace tier, so only the role tag remains. Carl, with neither a tier nor a
        // role, has nothing to render.
        assertEquals("[Owner] ", label("Steve").getString());
        assertFalse(TierDisplayResolver.resolve("Steve").hasTier());
        assertFalse(TierDisplayResolver.resolve("Carl").hasRenderableContent());
    }

    @Test
    void aGradientColoursEachCharacterFromTheTierColourToItsEndColour() throws Exception {
        TestGame.settings("{\"showGamemode\": false, \"tierColors\": {\"LT1\": 0}, \"gradientColors\": {\"LT1\": 16711680}}");

        // The three characters run from 0 to 0xff0000. The middle one sits at 1/2, so its red is
        // 127.5, which comes out as 0x7f.
        assertEquals("L=000000|T=7f0000|1=ff0000", colourRuns(label("Bob")));
    }

    @Test
    void theGamemodeIconGoesBeforeTheTierOrAfterItWithThePositionRight() throws Exception {
        TestGame.settings("{}");
        assertEquals("\ue801 LT1", label("Bob").getString());

        TestGame.settings("{\"tierPositionRight\": true}");
        assertEquals("LT1 \ue801", label("Bob").getString());
        // inlineSuffix is the same text with " | " in front.
        assertEquals(" | LT1 \ue801", TierDisplayResolver.resolve("Bob").inlineSuffix().getString());
    }

    @Test
    void decoratedNamesResolveToTheTabListOrAKnownName() {
        TestGame.CLIENT.spawnPlayer("Dan");
        TestGame.CLIENT.spawnPlayer("Eve");

        // Dan is spawned and is found through a tag or a § code. "steve" keeps the input's case,
        // and "Dan  &  Eve" comes back whole with its doubled spaces collapsed.
        assertEquals("Dan", PlayerNameResolver.resolvePlayerName("[VIP] Dan"));
        assertEquals("Dan", PlayerNameResolver.resolvePlayerName("§aDan"));
        assertEquals("Steve", PlayerNameResolver.resolvePlayerName("Rank | Steve"));
        assertEquals("steve", PlayerNameResolver.resolvePlayerName("[Champion] steve"));
        assertEquals("Dan & Eve", PlayerNameResolver.resolvePlayerName("Dan  &  Eve"));
    }
}
