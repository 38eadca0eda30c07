// Stand-in for Minecraft's PlayerEntityRenderState (intermediary class_10055), not Minecraft's code.
package net.minecraft;

public class class_10055 extends class_10042 {
    /** id */
    public int field_53528;
    /** name */
    public String field_53529;
}
