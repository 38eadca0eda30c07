// Stand-in for Minecraft's ClientWorld (intermediary class_638), not Minecraft's code.
package net.minecraft;

import java.util.List;

public class class_638 extends class_1937 {
    /** getEntityById */
    public class_1297 method_8469(int id) {
        return entities.stream().filter(entity -> entity.method_5628() == id).findFirst().orElse(null);
    }

    public void addEntity(class_1297 entity) {
        entities.add(entity);
    }

    public List<class_1297> entities() {
        return List.copyOf(entities);
    }
}
