// Stand-in for MinecraftClient (intermediary class_310), not Minecraft's code: one client with the local
// player, the world, the options and the tab list, and a frame pass that renders each player through
// the living-entity renderer and each text display's lines. What the game would show is printed and
// kept in shown().
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    /** player */
    public class_746 field_1724;
    /** world */
    public class_638 field_1687;
    /** options */
    public final class_315 field_1690 = new class_315();
    /** textRenderer */
    public final class_327 field_1772 = new class_327();

    private final class_898 entityRenderDispatcher = new class_898();
    private final class_922 playerRenderer = new class_922();
    private final List<String> shown = new ArrayList<>();
    private class_634 networkHandler;

    /** getInstance */
    public static class_310 method_1551() {
        return INSTANCE;
    }

    /** getEntityRenderDispatcher */
    public class_898 method_1561() {
        return entityRenderDispatcher;
    }

    /** getNetworkHandler: null until a world is joined */
    public class_634 method_1562() {
        return networkHandler;
    }

    public class_746 joinWorld(String localPlayerName) {
        field_1687 = new class_638();
        networkHandler = new class_634();
        field_1724 = new class_746(field_1687, new GameProfile(localPlayerName));
        addPlayer(field_1724);
        return field_1724;
    }

    /** A remote player joins: it stands 3 blocks away per player already there, and is in the tab list. */
    public class_742 spawnPlayer(String name) {
        class_742 player = new class_742(field_1687, new GameProfile(name));
        player.setPos(new class_243(0, 0, 3.0 * networkHandler.method_2880().size()));
        addPlayer(player);
        return player;
    }

    private void addPlayer(class_742 player) {
        field_1687.addEntity(player);
        networkHandler.addPlayer(new class_640(player.method_7334(), null));
    }

    /** 1.21.9 and later render through the command queue; earlier versions draw directly. */
    public boolean usesCommandQueue() {
        String version = FabricLoader.getInstance().getModContainer("minecraft").orElseThrow()
                .getMetadata().getVersion().getFriendlyString();
        String[] parts = version.split("[.-]");
        return parts.length > 2 && Integer.parseInt(parts[2]) >= 9;
    }

    public void renderFrame() {
        boolean commandQueue = usesCommandQueue();
        for (class_1297 entity : field_1687.entities()) {
            if (entity instanceof class_742 player) {
                class_10055 state = new class_10055();
                playerRenderer.method_62354(player, state, 0f);
                if (commandQueue) {
                    playerRenderer.method_3936(state, new class_4587(), new class_11659(), new class_12075());
                } else {
                    playerRenderer.method_3936(state, new class_4587(), new class_4597() { }, 0x00F000F0);
                }
            } else if (entity instanceof class_8113.class_8123 textDisplay) {
                for (class_8113.class_8123.class_8126 line : textDisplay.method_48905(field_1772::wrapLines).comp_1247()) {
                    StringBuilder text = new StringBuilder();
                    line.comp_1249().accept((index, style, codePoint) -> {
                        text.appendCodePoint(codePoint);
                        return true;
                    });
                    show("text display: \"" + text + "\" width " + line.comp_1250());
                }
            }
        }
    }

    public void show(String line) {
        System.out.println(line);
        shown.add(line);
    }

    public List<String> shown() {
        return shown;
    }
}
