/*
 * Checks how NametagRenderCoordinator picks its "vanilla" or "fallback" nametag mode by rendering
 * frames of the test game and reading what the last frame drew. The mod starts once for the class.
 * freshWorld then gives each test a world with only Alex, in first person, and no mode key, so the
 * mode switches on its own unless a test forces one.
 */
package com.zenlador.tiertagger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.zenlador.tiertagger.client.render.NametagRenderCoordinator;
import com.zenlador.tiertagger.client.render.TierHudRenderer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_10042;
import net.minecraft.class_10055;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_270;
import net.minecraft.class_4587;
import net.minecraft.class_5498;
import net.minecraft.class_742;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class RenderModeTest {
    /**
     * Left without its closing brace so callers can append keys and then the "}". showGamemode
     * false keeps the gamemode icon out of every label asserted here.
     */
    private static final String SETTINGS = "{\"showGamemode\": false";

    @BeforeAll
    static void start() throws Exception {
        TestGame.start(SETTINGS + "}", null);
    }

    /** A new world with the local player alone, in first person, and the mode back to vanilla. */
    @BeforeEach
    void freshWorld() throws Exception {
        // Tests change the version and the perspective, so both are reset here. With 1.21.8 the
        // frames give "label" lines, and with 1.21.10 they give "submitLabel" lines.
        FabricLoaderImpl.INSTANCE.setModVersion("minecraft", "1.21.8");
        TestGame.CLIENT.field_1690.perspective = class_5498.FIRST_PERSON;
        TestGame.CLIENT.joinWorld("Alex");
        // One frame under FORCE_VANILLA resets the active mode, so a fallback reached in an
        // earlier test does not carry over. The settings are then rewritten without the mode key.
        mode("FORCE_VANILLA");
        TestGame.frames(1);
        TestGame.settings(SETTINGS + "}");
    }

    private static void mode(String mode) throws Exception {
        TestGame.settings(SETTINGS + ", \"nametagRenderMode\": \"" + mode + "\"}");
    }

    private static class_742 hiddenPlayer(String name) {
        // Puts the player on a new class_270 built from class_270.class_272.field_1443. The frames
        // show no label for such a player, which is the case the fallback mode reacts to.
        class_742 player = TestGame.CLIENT.spawnPlayer(name);
        player.setTeam(new class_270(class_270.class_272.field_1443));
        return player;
    }

    private static String activeMode() {
        return NametagRenderCoordinator.getActiveModeLabel();
    }

    @ParameterizedTest
    @CsvSource({"1.21.8, label \"LT1\" see-through at -9.0", "1.21.10, submitLabel \"LT1\" at (0.0"})
    void aPlayerWhoseTeamHidesNametagsTurnsAutoModeToFallbackAfterSixFrames(String minecraft, String fallbackLabel) {
        // With Bob hidden and Alex in first person, five frames draw nothing. The sixth turns the
        // mode to fallback and draws Bob's LT1 alone, without his name, and only the CSV prefix of
        // that line is compared.
        FabricLoaderImpl.INSTANCE.setModVersion("minecraft", minecraft);
        hiddenPlayer("Bob");

        assertEquals(List.of(), TestGame.frames(5));
        assertEquals("vanilla", activeMode());
        List<String> sixthFrame = TestGame.frames(1);
        assertEquals("fallback", activeMode());
        assertEquals(fallbackLabel, sixthFrame.get(0).substring(0, fallbackLabel.length()));
    }

    @Test
    void aLabelThatTheGameDrawsKeepsAutoModeVanillaWithTheVanillaTierLabel() {
        TestGame.CLIENT.spawnPlayer("Steve");

        // Steve's retired crystal LT2 outranks his sword HT3, which gives RLT2. x is -3 per
        // character: -36.0 for the 12 characters of "RLT2 | Steve" and -12.0 for "RLT2". Eight
        // frames, more than the six that bring fallback, still leave the mode at vanilla.
        assertEquals(List.of(
                "label \"RLT2 | Steve\" normal at -36.0,0.0",
                "label \"RLT2\" see-through at -12.0,0.0",
                "label \"RLT2\" normal at -12.0,0.0"), TestGame.frames(8));
        assertEquals("vanilla", activeMode());
    }

    @Test
    void threeFramesWithoutTheSignalReturnFallbackToVanilla() {
        class_742 bob = hiddenPlayer("Bob");
        // Six frames bring fallback on, and removing the team lets Bob's label draw again. The
        // mode holds for two frames and returns to vanilla on the third.
        TestGame.frames(6);
        bob.setTeam(null);

        TestGame.frames(2);
        assertEquals("fallback", activeMode());
        TestGame.frames(1);
        assertEquals("vanilla", activeMode());
    }

    @Test
    void forcedModesHoldWhateverTheFramesShow() throws Exception {
        TestGame.CLIENT.spawnPlayer("Steve");
        // Under FORCE_FALLBACK the game's own label carries only "Steve" (-15.0 for five
        // characters), and the tier comes as separate RLT2 lines.
        mode("FORCE_FALLBACK");
        assertEquals(List.of(
                "label \"Steve\" normal at -15.0,0.0",
                "label \"RLT2\" see-through at -12.0,0.0",
                "label \"RLT2\" normal at -12.0,0.0"), TestGame.frames(8));
        assertEquals("fallback", activeMode());

        // Bob would turn an automatic mode to fallback, but under FORCE_VANILLA eight frames show
        // only Steve's three lines.
        hiddenPlayer("Bob");
        mode("FORCE_VANILLA");
        assertEquals(3, TestGame.frames(8).size());
        assertEquals("vanilla", activeMode());
    }

    @Test
    void theOwnNametagShowsInThirdPersonOnlyWhenSwitchedOn() throws Exception {
        // Alex's own HT5 label needs both this setting and a third-person view; losing either one
        // shows nothing.
        TestGame.settings(SETTINGS + ", \"showOwnNametag\": true}");
        TestGame.CLIENT.field_1690.perspective = class_5498.THIRD_PERSON_BACK;
        assertEquals(List.of(
                "label \"HT5 | Alex\" normal at -30.0,0.0",
                "label \"HT5\" see-through at -9.0,0.0",
                "label \"HT5\" normal at -9.0,0.0"), TestGame.frames(1));

        TestGame.CLIENT.field_1690.perspective = class_5498.FIRST_PERSON;
        assertEquals(List.of(), TestGame.frames(1));

        TestGame.settings(SETTINGS + "}");
        TestGame.CLIENT.field_1690.perspective = class_5498.THIRD_PERSON_BACK;
        assertEquals(List.of(), TestGame.frames(1));
    }

    @Test
    void aPlayerIsFoundFromItsRenderStateAndNotFromAStateWithoutAnId() {
        class_742 steve = TestGame.CLIENT.spawnPlayer("Steve");
        class_10055 state = new class_10055();
        state.field_53528 = steve.method_5628();

        assertSame(steve, NametagRenderCoordinator.resolvePlayerFromRenderContext(state));
        assertNull(NametagRenderCoordinator.resolvePlayerFromRenderContext(new class_10042()));
    }

    @Test
    void theQueuedLabelCarriesTheStateAndFallbacksForWhatTheStateLacks() throws Exception {
        // 2.299999952316284 is 2.3f widened to double, and notSneaking false follows from
        // setSneaking(true). Index 1 of the frame is the queued tier label.
        FabricLoaderImpl.INSTANCE.setModVersion("minecraft", "1.21.10");
        TestGame.CLIENT.spawnPlayer("Steve").setSneaking(true);
        mode("FORCE_FALLBACK");
        assertEquals("submitLabel \"RLT2\" at (0.0, 2.299999952316284, 0.0) y -10 notSneaking false light f000f0 distance 9.0",
                TestGame.frames(1).get(1));

        // Cleared so the list holds only what the direct call queues. Since the state has nothing
        // but the name, it gets a null position, notSneaking true and distance 0.0.
        TestGame.CLIENT.shown().clear();
        TierHudRenderer.renderFallbackTierLabel(new NameOnlyState(), new class_4587(), new class_11659(), new class_12075());
        assertEquals(List.of("submitLabel \"RLT2\" at null y -10 notSneaking true light f000f0 distance 0.0"),
                TestGame.CLIENT.shown());
    }

    @Test
    void debugLinesAreLoggedOncePerKeyWithinTheThrottle() throws Exception {
        TestGame.settings(SETTINGS + ", \"debugMode\": true}");
        hiddenPlayer("Bob");
        PrintStream standardError = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.err goes to a buffer for the frames and is put back in finally, even if a frame
        // throws.
        System.setErr(new PrintStream(log, true));
        try {
            TestGame.frames(8);
        } finally {
            System.setErr(standardError);
        }

        String logged = log.toString();
        // Limit -1 keeps trailing empty strings, so a key at the very end of the log still counts:
        // "aXbX" splits into three parts, which gives 2.
        assertEquals(1, logged.split("CACHE_HIT player=Bob", -1).length - 1);
        assertEquals(1, logged.split("NO_FIRE_STREAK", -1).length - 1);
        assertEquals(1, logged.split("FALLBACK_MODE_ENTERED", -1).length - 1);
    }

    /** A render state of which only the player's name can be read. */
    public static final class NameOnlyState {
        public final String field_53529 = "Steve";
    }
}
