// Stand-in for Minecraft 1.20.1's OwnableEntity, written from this project's call sites (not the real game).
package net.minecraft.world.entity;

import java.util.UUID;
import org.jetbrains.annotations.Nullable;

public interface OwnableEntity {
    @Nullable
    UUID m_21805_();
}
