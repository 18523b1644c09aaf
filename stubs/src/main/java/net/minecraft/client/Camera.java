// Stand-in for Minecraft 1.20.1's Camera, written from this project's call sites (not the real game).
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private Vec3 position = new Vec3(0.0, 0.0, 0.0);
    private float yRot;
    private float xRot;

    // getPosition
    public Vec3 m_90583_() {
        return position;
    }

    // getLookVector (yaw/pitch in degrees, Minecraft convention: yaw 0 looks to +Z)
    public Vector3f m_253058_() {
        float yaw = (float) Math.toRadians(yRot);
        float pitch = (float) Math.toRadians(xRot);
        return new Vector3f((float) (-Math.sin(yaw) * Math.cos(pitch)), (float) -Math.sin(pitch),
                (float) (Math.cos(yaw) * Math.cos(pitch)));
    }

    // rotation
    public Quaternionf rotation() {
        return new Quaternionf().rotationYXZ((float) Math.toRadians(-yRot), (float) Math.toRadians(xRot), 0.0F);
    }

    // Stand-in hook: the host places the camera (usually at the player's eyes).
    public void standInSetup(Vec3 position, float yRot, float xRot) {
        this.position = position;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public float standInYRot() { return yRot; }
    public float standInXRot() { return xRot; }
}
