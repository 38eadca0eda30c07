// Stand-in for Minecraft's MutableText (intermediary class_5250), not Minecraft's code: a literal with a
// style and appended parts; a part without a colour takes its parent's.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
    private final String literal;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.EMPTY;

    class_5250(String literal) {
        this.literal = literal;
    }

    /** append */
    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    /** styled */
    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        style = styleUpdater.apply(style);
        return this;
    }

    @Override
    public class_5250 method_27661() {
        class_5250 copy = new class_5250(literal);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder builder = new StringBuilder();
        visitParts(class_2583.EMPTY, (part, partStyle) -> {
            builder.append(part);
            return true;
        });
        return builder.toString();
    }

    @Override
    public class_5481 method_30937() {
        return visitor -> {
            int[] index = {0};
            return visitParts(class_2583.EMPTY, (part, partStyle) -> part.codePoints()
                    .allMatch(codePoint -> visitor.accept(index[0]++, partStyle, codePoint)));
        };
    }

    private boolean visitParts(class_2583 parentStyle, BiPredicate<String, class_2583> visitor) {
        // Only the colour is inherited here; Minecraft's style fills each unset attribute from the
        // parent.
        class_2583 ownStyle = style.inherit(parentStyle);
        if (!visitor.test(literal, ownStyle)) {
            return false;
        }
        for (class_2561 sibling : siblings) {
            // Every sibling must be a class_5250 here; Minecraft visits any Text sibling.
            if (!((class_5250) sibling).visitParts(ownStyle, visitor)) {
                return false;
            }
        }
        return true;
    }
}
