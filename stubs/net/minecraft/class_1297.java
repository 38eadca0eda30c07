// Stand-in for Minecraft's Entity (intermediary class_1297), not Minecraft's code: an id, a position, a
// height, a team and what it rides.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private static int nextId = 1;

    private final int id = nextId++;
    private final UUID uuid = UUID.randomUUID();
    private final class_1299 type;
    private final class_1937 world;
    private final float height;
    protected class_2561 name;
    private class_243 pos = new class_243(0, 0, 0);
    private class_1297 vehicle;
    private class_270 team;
    private boolean sneaking;

    public class_1297(class_1299 type, class_1937 world, float height) {
        this.type = type;
        this.world = world;
        this.height = height;
    }

    /** getUuid */
    public UUID method_5667() {
        return uuid;
    }

    /** getId */
    public int method_5628() {
        return id;
    }

    /** getName */
    public class_2561 method_5477() {
        return name;
    }

    /** getDisplayName */
    public class_2561 method_5476() {
        // Plain name here; Minecraft adds the team's decoration and a hover event.
        return method_5477();
    }

    /** getNameForScoreboard */
    public String method_5820() {
        return method_5477().getString();
    }

    /** getVehicle */
    public class_1297 method_5854() {
        return vehicle;
    }

    /** getType */
    public class_1299 method_5864() {
        return type;
    }

    /** isInvisibleTo */
    public boolean method_5756(class_1657 player) {
        // Always false here; Minecraft hides an invisible entity unless team or spectator rules
        // reveal it.
        return false;
    }

    /** isSpectator */
    public boolean method_7325() {
        return false;
    }

    /** isSneaky */
    public boolean method_21751() {
        return sneaking;
    }

    /** getScoreboardTeam */
    public class_270 method_5781() {
        return team;
    }

    /** getWorld */
    public class_1937 method_37908() {
        return world;
    }

    /** getAttachments */
    public class_9066 method_56072() {
        return new class_9066(height);
    }

    /** getYaw */
    public float method_5705(float tickDelta) {
        // Always 0 here; Minecraft interpolates the yaw by tickDelta.
        return 0f;
    }

    /** getPos */
    public class_243 method_19538() {
        return pos;
    }

    /** getHeight */
    public float method_17682() {
        return height;
    }

    public void setPos(class_243 pos) {
        this.pos = pos;
    }

    public void setTeam(class_270 team) {
        this.team = team;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    /** Rides the vehicle, standing at its top. */
    public void startRiding(class_1297 vehicle) {
        this.vehicle = vehicle;
        pos = vehicle.pos.method_1031(0, vehicle.height, 0);
    }

    public class_238 getBoundingBox() {
        return new class_238(pos.method_1031(-0.3, 0, -0.3), pos.method_1031(0.3, height, 0.3));
    }
}
