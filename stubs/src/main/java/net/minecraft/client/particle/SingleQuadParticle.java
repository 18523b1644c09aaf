// Stand-in for Minecraft 1.20.1's SingleQuadParticle, written from this project's call sites (not the real game).
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public abstract class SingleQuadParticle extends Particle {
    protected float f_107663_;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
        this.f_107663_ = 0.1F * (f_107223_.m_188501_() * 0.5F + 0.5F) * 2.0F;
    }

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
        this.f_107663_ = 0.1F * (f_107223_.m_188501_() * 0.5F + 0.5F) * 2.0F;
    }

    // render: a camera-facing quad around the interpolated position.
    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTicks) {
        Vec3 cam = camera.m_90583_();
        float px = (float) (f_107209_ + (f_107212_ - f_107209_) * partialTicks - cam.m_7096_());
        float py = (float) (f_107210_ + (f_107213_ - f_107210_) * partialTicks - cam.m_7098_());
        float pz = (float) (f_107211_ + (f_107214_ - f_107211_) * partialTicks - cam.m_7094_());
        Quaternionf rot = camera.rotation();
        float roll = f_107204_ + (f_107231_ - f_107204_) * partialTicks;
        if (roll != 0.0F) rot.rotateZ(roll);
        float size = m_5902_(partialTicks);
        int light = m_6355_(partialTicks);
        float[][] corners = {{-1, -1}, {-1, 1}, {1, 1}, {1, -1}};
        float[][] uvs = {{m_5952_(), m_5950_()}, {m_5952_(), m_5951_()}, {m_5970_(), m_5951_()}, {m_5970_(), m_5950_()}};
        for (int i = 0; i < 4; i++) {
            Vector3f v = new Vector3f(corners[i][0], corners[i][1], 0.0F).rotate(rot).mul(size).add(px, py, pz);
            buffer.m_5483_(v.x(), v.y(), v.z()).m_7421_(uvs[i][0], uvs[i][1])
                    .m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_85969_(light).m_5752_();
        }
    }

    // getQuadSize
    public float m_5902_(float partialTicks) {
        return f_107663_;
    }

    // getU0 / getU1 / getV0 / getV1
    protected abstract float m_5970_();

    protected abstract float m_5952_();

    protected abstract float m_5951_();

    protected abstract float m_5950_();
}
