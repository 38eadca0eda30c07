// Stand-in for Minecraft's EntityRenderState (intermediary class_10017), not Minecraft's code.
package net.minecraft;

public class class_10017 {
    /** squaredDistanceToCamera */
    public double field_53332;
    /** sneaking */
    public boolean field_53334;
    /** displayName */
    public class_2561 field_53337;
    /** nameLabelPos */
    public class_243 field_53338;
}
