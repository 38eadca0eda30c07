// The example: it does the game's part and no more. It starts the stand-in game with the mod as Fabric
// would, joins a world with the players its arguments name, renders frames, adds chat lines, and prints
// what a player would see. Started by example/run; see README.md for its arguments.

import com.zenlador.tiertagger.cache.OverallCache;
import com.zenlador.tiertagger.client.render.NametagRenderCoordinator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_270;
import net.minecraft.class_310;
import net.minecraft.class_338;
import net.minecraft.class_5498;
import net.minecraft.class_742;
import net.minecraft.class_8113;

public final class TierTaggerExample {
    /**
     * Eight frames are rendered, and the render mode label is printed again after any frame that
     * changed it.
     */
    private static final int FRAMES = 8;

    private TierTaggerExample() {
    }

    /**
     * Each argument is split at its first '=' only, so a value may itself contain '='; keys such
     * as player and chat may repeat, and their values are kept in argument order.
     */
    public static void main(String[] args) throws Exception {
        Map<String, List<String>> options = new HashMap<>();
        for (String arg : args) {
            String[] keyValue = arg.split("=", 2);
            options.computeIfAbsent(keyValue[0], key -> new ArrayList<>()).add(keyValue[1]);
        }

        // The versions are set before startClient because startup runs the Mod Menu check, which
        // throws and stops startup when Mod Menu is missing or too old for the given Minecraft;
        // modmenu=none passes null instead of a version.
        FabricLoaderImpl.INSTANCE.setModVersion("minecraft", option(options, "minecraft", "1.21.8"));
        String modMenu = option(options, "modmenu", "15.0.1");
        FabricLoaderImpl.INSTANCE.setModVersion("modmenu", modMenu.equals("none") ? null : modMenu);
        FabricLoaderImpl.INSTANCE.startClient();
        // Waits at most 100 × 100 ms = 10 s for the first successful refresh, since
        // lastRefreshTime stays 0 until one succeeds; if the API never answers, the frames render
        // with an empty tier list.
        for (int i = 0; i < 100 && OverallCache.getLastRefreshTime() == 0L; i++) {
            Thread.sleep(100);
        }

        class_310 client = class_310.method_1551();
        client.joinWorld(option(options, "local", "Alex"));
        // Only view=third gives the back third-person view; any other value, or none, gives first
        // person.
        client.field_1690.perspective = option(options, "view", "first").equals("third")
                ? class_5498.THIRD_PERSON_BACK
                : class_5498.FIRST_PERSON;
        // A player argument is a name followed by comma-separated flags, e.g.
        // "Steve,hidden,display"; unknown flags are ignored.
        for (String player : options.getOrDefault("player", List.of())) {
            String[] nameAndFlags = player.split(",");
            class_742 entity = client.spawnPlayer(nameAndFlags[0]);
            // subList(1, length) skips the name, so a player with no flags yields an empty list
            // and is only spawned.
            for (String flag : List.of(nameAndFlags).subList(1, nameAndFlags.length)) {
                if (flag.equals("hidden")) {
                    entity.setTeam(new class_270(class_270.class_272.field_1443));
                } else if (flag.equals("display")) {
                    // The display's second line is exactly the player's name, and it rides the
                    // player it names.
                    class_8113.class_8123 display = new class_8113.class_8123(client.field_1687,
                            class_2561.method_43470("Arena champion\n" + nameAndFlags[0]));
                    display.startRiding(entity);
                    client.field_1687.addEntity(display);
                }
            }
        }

        // The label is read before the first frame and compared after each one, so a switch shows
        // up under the frame that caused it.
        String mode = NametagRenderCoordinator.getActiveModeLabel();
        System.out.println("render mode: " + mode);
        for (int frame = 1; frame <= FRAMES; frame++) {
            System.out.println("-- frame " + frame);
            client.renderFrame();
            if (!mode.equals(NametagRenderCoordinator.getActiveModeLabel())) {
                mode = NametagRenderCoordinator.getActiveModeLabel();
                System.out.println("render mode: " + mode);
            }
        }

        System.out.println("-- display names");
        // Only player entities are listed, each by its plain name and then the display name the
        // game would show.
        for (class_1297 entity : client.field_1687.entities()) {
            if (entity instanceof class_1657 player) {
                System.out.println(player.method_5820() + ": " + player.method_5476().getString());
            }
        }
        System.out.println("-- chat");
        for (String line : options.getOrDefault("chat", List.of())) {
            // Each chat value becomes one chat line, in argument order.
            new class_338().method_1812(class_2561.method_43470(line));
        }
    }

    private static String option(Map<String, List<String>> options, String key, String fallback) {
        // Only the first value of a repeated key counts; the fallback applies only when the key is
        // absent.
        return options.getOrDefault(key, List.of(fallback)).get(0);
    }
}
