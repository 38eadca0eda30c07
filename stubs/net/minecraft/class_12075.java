// Stand-in for Minecraft's CameraRenderState (intermediary class_12075, 1.21.9 and later), not Minecraft's code.
package net.minecraft;

public class class_12075 {
}
