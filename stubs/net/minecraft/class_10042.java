// Stand-in for Minecraft's LivingEntityRenderState (intermediary class_10042), not Minecraft's code.
package net.minecraft;

public class class_10042 extends class_10017 {
}
