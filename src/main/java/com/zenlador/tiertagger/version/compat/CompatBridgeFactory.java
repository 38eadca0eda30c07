package com.zenlador.tiertagger.version.compat;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;

/**
 * Reads the game's render state, whose type the mod never names, by its fields' intermediary names.
 */
@Environment(EnvType.CLIENT)
public final class CompatBridgeFactory {
    private static final ClientBridge CLIENT = new ClientBridge();

    private CompatBridgeFactory() {
    }

    public static ClientBridge client() {
        return CLIENT;
    }

    /**
     * Each method gives the fallback where the state lacks the field or it cannot be read.
     */
    @Environment(EnvType.CLIENT)
    public static final class ClientBridge {
        private static final String ENTITY_ID_FIELD = "field_53528";
        private static final String PLAYER_NAME_FIELD = "field_53529";
        private static final String NAME_LABEL_POS_FIELD = "field_53338";
        private static final String SNEAKING_FIELD = "field_53334";
        private static final String SQUARED_DISTANCE_FIELD = "field_53332";

        private ClientBridge() {
        }

        public int resolveEntityId(Object renderContext, int fallback) {
            return readField(renderContext, ENTITY_ID_FIELD, Integer.class, fallback);
        }

        public String resolvePlayerName(Object renderContext) {
            return readField(renderContext, PLAYER_NAME_FIELD, String.class, null);
        }

        public class_243 resolveNameLabelPos(Object renderContext, class_243 fallback) {
            return readField(renderContext, NAME_LABEL_POS_FIELD, class_243.class, fallback);
        }

        /**
         * The render state holds no packed light (in 1.21.2 to 1.21.8 it is a render argument), so
         * the fallback is always given.
         */
        public int resolvePackedLight(Object renderContext, int fallback) {
            return fallback;
        }

        public boolean resolveSneaking(Object renderContext, boolean fallback) {
            return readField(renderContext, SNEAKING_FIELD, Boolean.class, fallback);
        }

        public double resolveSquaredDistanceToCamera(Object renderContext, double fallback) {
            return readField(renderContext, SQUARED_DISTANCE_FIELD, Double.class, fallback);
        }

        private static <T> T readField(Object renderContext, String fieldName, Class<T> type, T fallback) {
            if (renderContext == null) {
                return fallback;
            }

            try {
                Object value = renderContext.getClass().getField(fieldName).get(renderContext);
                return type.isInstance(value) ? type.cast(value) : fallback;
            } catch (ReflectiveOperationException | RuntimeException e) {
                return fallback;
            }
        }
    }
}
