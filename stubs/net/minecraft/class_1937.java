// Stand-in for Minecraft's World (intermediary class_1937), not Minecraft's code: a list of entities.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class class_1937 {
    protected final List<class_1297> entities = new ArrayList<>();

    /** getOtherEntities: those whose bounding box meets the box */
    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        List<class_1297> found = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (entity != except && box.intersects(entity.getBoundingBox()) && predicate.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }
}
