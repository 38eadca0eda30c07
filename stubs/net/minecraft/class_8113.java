// Stand-in for Minecraft's DisplayEntity (intermediary class_8113) and its TextDisplayEntity, not
// Minecraft's code: a text display splits its text into lines, each measured by the text renderer.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_8113 extends class_1297 {
    protected class_8113(class_1299 type, class_1937 world) {
        super(type, world, 0f);
    }

    /** TextDisplayEntity */
    public static class class_8123 extends class_8113 {
        private static final int LINE_WIDTH = 200;

        private final class_2561 text;

        public class_8123(class_1937 world, class_2561 text) {
            super(class_1299.field_42457, world);
            this.text = text;
        }

        /** splitLines */
        public class_8125 method_48905(class_8127 splitter) {
            List<class_8126> lines = new ArrayList<>();
            int maxWidth = 0;
            for (class_5481 line : splitter.split(text, LINE_WIDTH)) {
                int width = class_310.method_1551().field_1772.getWidth(line);
                lines.add(new class_8126(line, width));
                maxWidth = Math.max(maxWidth, width);
            }
            return new class_8125(lines, maxWidth);
        }

        /** LineSplitter */
        @FunctionalInterface
        public interface class_8127 {
            List<class_5481> split(class_2561 text, int lineWidth);
        }

        /** TextLines: lines, width */
        public record class_8125(List<class_8126> comp_1247, int comp_1248) {
        }

        /** TextLine: contents, width */
        public record class_8126(class_5481 comp_1249, int comp_1250) {
        }
    }
}
