// Stand-in for Minecraft's ChatHud (intermediary class_338), not Minecraft's code: prints each line added.
package net.minecraft;

public class class_338 {
    /** addMessage */
    public void method_1812(class_2561 message) {
        class_310.method_1551().show("chat: " + message.getString());
    }
}
