// Stand-in for Minecraft's LivingEntity (intermediary class_1309), not Minecraft's code.
package net.minecraft;

public class class_1309 extends class_1297 {
    public class_1309(class_1299 type, class_1937 world, float height) {
        super(type, world, height);
    }
}
