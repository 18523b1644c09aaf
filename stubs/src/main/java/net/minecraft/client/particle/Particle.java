// Stand-in for Minecraft 1.20.1's Particle, written from this project's call sites (not the real game).
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

public abstract class Particle {
    protected final ClientLevel level;
    protected double f_107209_;
    protected double f_107210_;
    protected double f_107211_;
    protected double f_107212_;
    protected double f_107213_;
    protected double f_107214_;
    protected double f_107215_;
    protected double f_107216_;
    protected double f_107217_;
    protected boolean f_107219_ = true;
    protected boolean removed;
    protected final RandomSource f_107223_ = RandomSource.m_216327_();
    protected int f_107224_;
    protected int f_107225_;
    protected float f_107226_;
    protected float bbWidth = 0.6F;
    protected float bbHeight = 1.8F;
    protected float f_107227_ = 1.0F;
    protected float f_107228_ = 1.0F;
    protected float f_107229_ = 1.0F;
    protected float f_107230_ = 1.0F;
    protected float f_107231_;
    protected float f_107204_;
    protected float f_172258_ = 0.98F;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        setPos(x, y, z);
        this.f_107209_ = x;
        this.f_107210_ = y;
        this.f_107211_ = z;
        this.f_107225_ = (int) (4.0F / (f_107223_.m_188501_() * 0.9F + 0.1F));
    }

    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        // The velocity is kept exactly as given; the game's Particle adds random jitter, rescales
        // it and gives a small upward push.
        this.f_107215_ = xd;
        this.f_107216_ = yd;
        this.f_107217_ = zd;
    }

    // tick: age, gravity, move, friction.
    public void m_5989_() {
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) {
            remove();
            return;
        }
        f_107216_ -= 0.04 * f_107226_;
        move(f_107215_, f_107216_, f_107217_);
        f_107215_ *= f_172258_;
        f_107216_ *= f_172258_;
        f_107217_ *= f_172258_;
    }

    public void move(double dx, double dy, double dz) {
        // The game's move collides with the level's blocks and sets an on-ground flag; here
        // nothing but that plane blocks motion.
        if (f_107219_ && f_107213_ + dy < 0.0) {
            dy = -f_107213_; // the ground is the plane y = 0
            f_107216_ = 0.0;
        }
        setPos(f_107212_ + dx, f_107213_ + dy, f_107214_ + dz);
    }

    public void setPos(double x, double y, double z) {
        f_107212_ = x;
        f_107213_ = y;
        f_107214_ = z;
    }

    // render
    public abstract void m_5744_(VertexConsumer buffer, Camera camera, float partialTicks);

    // getRenderType
    public abstract ParticleRenderType m_7556_();

    // getLightColor
    protected int m_6355_(float partialTick) {
        // A fixed full-bright value; the game reads the light at the particle's block from the
        // level.
        return 0xF000F0;
    }

    // setSize
    protected void m_107250_(float width, float height) {
        bbWidth = width;
        bbHeight = height;
    }

    // setColor
    public void m_107253_(float r, float g, float b) {
        f_107227_ = r;
        f_107228_ = g;
        f_107229_ = b;
    }

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    // ---- stand-in reads for the host ----
    public double standInX() { return f_107212_; }
    public double standInY() { return f_107213_; }
    public double standInZ() { return f_107214_; }
    public int standInAge() { return f_107224_; }
    public int standInLifetime() { return f_107225_; }
    public float standInAlpha() { return f_107230_; }

    @Override
    public String toString() {
        return getClass().getSimpleName() + String.format("[%.2f, %.2f, %.2f age %d/%d]",
                f_107212_, f_107213_, f_107214_, f_107224_, f_107225_);
    }
}
