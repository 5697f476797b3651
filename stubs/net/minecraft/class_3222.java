package net.minecraft;

import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Minecraft's ServerPlayerEntity: a name, a UUID, a place and a rotation in a world.
 */
public class class_3222 {
    private final String name;
    private final UUID uuid;
    private class_3218 world;
    private double x, y, z;
    private float yaw, pitch;

    public class_3222(String name, UUID uuid, class_3218 world, double x, double y, double z) {
        this.name = name;
        this.uuid = uuid;
        method_48105(world, x, y, z, Set.of(), 0, 0, false);
    }

    public String getName() {
        return name;
    }

    /** The UUID. */
    public UUID method_5667() {
        return uuid;
    }

    /** X. */
    public double method_23317() {
        return x;
    }

    /** Y. */
    public double method_23318() {
        return y;
    }

    /** Z. */
    public double method_23321() {
        return z;
    }

    /** The yaw. */
    public float method_36454() {
        return yaw;
    }

    /** The pitch. */
    public float method_36455() {
        return pitch;
    }

    /** The world. */
    public class_3218 method_51469() {
        return world;
    }

    /** Teleports the player; the flags and the camera reset mean nothing here. */
    public void method_48105(class_3218 world, double x, double y, double z, Set<?> flags, float yaw, float pitch, boolean resetCamera) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /** Where the player is, as the console prints it. */
    @Override
    public String toString() {
        return x + " " + y + " " + z + " facing " + yaw + " " + pitch + " in " + world.method_27983();
    }
}
