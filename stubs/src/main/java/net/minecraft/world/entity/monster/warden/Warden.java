// Stand-in for Minecraft 1.20.1's Warden, written from this project's call sites (not the real game).
package net.minecraft.world.entity.monster.warden;

import java.util.List;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/** Brain-driven: remembers its attack target and keeps anger per suspect. */
public class Warden extends Monster {
    private final AngerManagement angerManagement = new AngerManagement();

    public Warden(EntityType<? extends Warden> type, Level level) {
        super(type, level);
    }

    @Override
    protected Brain<?> makeBrain() {
        return new Brain<Warden>(List.of(MemoryModuleType.f_26372_));
    }

    public AngerManagement m_219449_() {
        return angerManagement;
    }
}
