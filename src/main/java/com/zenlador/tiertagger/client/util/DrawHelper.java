/*
 * Draws class_2561 text on a class_332 context through whichever call shape works at runtime. Both
 * drawText overloads and drawCenteredText all route to one cached DrawAdapter. adapter() builds
 * that adapter from the first context it sees, using discoverAdapter. discoverAdapter tries a
 * direct int-returning method_51439, then a reflected void overload, then a no-op.
 */
package com.zenlador.tiertagger.client.util;

import com.zenlador.tiertagger.PakTiersModul;

import java.lang.reflect.Method;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public final class DrawHelper {
    /**
     * Set once under the class lock. Volatile makes the fully built adapter visible to threads
     * that take the unlocked fast path.
     */
    private static volatile DrawAdapter adapter;

    private DrawHelper() {
    }

    public static int drawText(class_332 context, class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return adapter(context).draw(context, textRenderer, text, x, y, color, shadow);
    }

    public static int drawText(class_332 context, class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        return drawText(context, textRenderer, class_2561.method_43470(text), x, y, color, shadow);
    }

    public static void drawCenteredText(class_332 context, class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        // Shifts x left by half the method_27525 value. For example, centerX 100 and a value of 40
        // give x 80. Shadow is always on here.
        drawText(context, textRenderer, text, centerX - textRenderer.method_27525(text) / 2, y, color, true);
    }

    /**
     * Double-checked lazy init: the first caller's context fixes the adapter for all later calls,
     * and later context classes are never re-probed.
     */
    private static DrawAdapter adapter(class_332 context) {
        DrawAdapter cached = adapter;
        if (cached != null) {
            return cached;
        }
        synchronized (DrawHelper.class) {
            if (adapter == null) {
                adapter = discoverAdapter(context);
            }
            return adapter;
        }
    }

    private static DrawAdapter discoverAdapter(class_332 context) {
        try {
            // Probe with a null renderer. A NullPointerException shows that the int-returning
            // method linked and ran. A NoSuchMethodError means that signature is absent. If the
            // probe returns normally, neither catch fires and the reflective search runs.
            context.method_51439(null, class_2561.method_43473(), 0, 0, 0, false);
        } catch (NullPointerException expected) {
            return (drawContext, textRenderer, text, x, y, color, shadow) ->
                    drawContext.method_51439(textRenderer, text, x, y, color, shadow);
        } catch (NoSuchMethodError ignored) {
            // Fall through to the void-return compatibility path.
        }

        Method fallbackMethod = findVoidDrawMethod(context.getClass());
        if (fallbackMethod == null) {
            PakTiersModul.LOGGER.error("[DrawHelper] No compatible DrawContext#drawText overload found");
            // From here on, drawing does nothing and reports 0.
            return (drawContext, textRenderer, text, x, y, color, shadow) -> 0;
        }

        fallbackMethod.setAccessible(true);
        PakTiersModul.LOGGER.info("[DrawHelper] Using reflective void drawText compatibility path");
        return (drawContext, textRenderer, text, x, y, color, shadow) -> {
            try {
                fallbackMethod.invoke(drawContext, textRenderer, text, x, y, color, shadow);
                // The void method yields no value, so the int result is rebuilt from method_27525.
                return textRenderer.method_27525(text);
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException("Failed to invoke DrawContext drawText compatibility path", exception);
            }
        };
    }

    private static Method findVoidDrawMethod(Class<?> drawContextClass) {
        // getMethods lists public and inherited methods in no fixed order, so when several match,
        // the first found wins.
        for (Method method : drawContextClass.getMethods()) {
            Class<?>[] params = method.getParameterTypes();
            if (method.getReturnType() != void.class || params.length != 6) {
                continue;
            }

            // isAssignableFrom accepts a parameter typed as class_327 or as a supertype of it.
            if (!class_327.class.isAssignableFrom(params[0])) {
                continue;
            }
            if (!class_2561.class.isAssignableFrom(params[1])) {
                continue;
            }
            if (params[2] != int.class || params[3] != int.class || params[4] != int.class || params[5] != boolean.class) {
                continue;
            }

            return method;
        }
        return null;
    }

    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    private interface DrawAdapter {
        int draw(class_332 drawContext, class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow);
    }
}
