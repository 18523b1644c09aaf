// Stand-in for Minecraft 1.20.1's LookControl, written from this project's call sites (not the real game).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** Turns the mob's head toward a wanted point, at most yMax/xMax degrees per tick. */
public class LookControl {
    protected final Mob f_24937_;
    private double wantedX;
    private double wantedY;
    private double wantedZ;
    private float yMaxRotSpeed;
    private float xMaxRotAngle;
    private int lookAtCooldown;

    public LookControl(Mob mob) {
        this.f_24937_ = mob;
    }

    public void m_24960_(Entity target, float yMax, float xMax) {
        m_24950_(target.m_20185_(), target.m_146892_().f_82480_, target.m_20189_(), yMax, xMax);
    }

    public void m_24950_(double x, double y, double z, float yMax, float xMax) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.yMaxRotSpeed = yMax;
        this.xMaxRotAngle = xMax;
        this.lookAtCooldown = 2;
    }

    public void m_8128_() {
        // When the cooldown has run out this stub leaves the head where it is, while the game
        // turns the head back toward the body's rotation.
        if (lookAtCooldown <= 0) return;
        lookAtCooldown--;
        double dx = wantedX - f_24937_.m_20185_();
        double dy = wantedY - f_24937_.m_146892_().f_82480_;
        double dz = wantedZ - f_24937_.m_20189_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal > 1.0E-5 || Math.abs(dy) > 1.0E-5) {
            float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
            float pitch = (float) -Math.toDegrees(Math.atan2(dy, horizontal));
            f_24937_.f_20885_ = rotateTowards(f_24937_.f_20885_, yaw, yMaxRotSpeed);
            f_24937_.m_146926_(rotateTowards(f_24937_.m_146909_(), pitch, xMaxRotAngle));
        }
    }

    private static float rotateTowards(float from, float to, float max) {
        float delta = ((to - from) % 360.0F + 540.0F) % 360.0F - 180.0F;
        return from + Math.max(-max, Math.min(max, delta));
    }
}
