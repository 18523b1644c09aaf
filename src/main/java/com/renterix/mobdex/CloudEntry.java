package com.renterix.mobdex;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

/** Un mob capturado que vive en la nube: su ball íntegra, guardada entera. */
public final class CloudEntry {

    /** Identidad estable del mob capturado. */
    public final UUID pokemobId;
    /** La ItemStack de la ball en formato de guardado de ItemStack. */
    public final CompoundTag ball;
    /** Tiempo de juego de cuando se subió. */
    public final long cloudAtGameTime;
    /** Reloj de pared de cuando se subió. */
    public final long cloudAtMillis;

    /**
     * The ball tag is kept as given, not copied.
     */
    public CloudEntry(UUID pokemobId, CompoundTag ball, long cloudAtGameTime, long cloudAtMillis) {
        this.pokemobId = pokemobId;
        this.ball = ball;
        this.cloudAtGameTime = cloudAtGameTime;
        this.cloudAtMillis = cloudAtMillis;
    }

    CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("PokemobId", pokemobId);
        tag.m_128365_("Ball", ball);
        tag.m_128356_("CloudAt", cloudAtGameTime);
        tag.m_128356_("CloudAtMillis", cloudAtMillis);
        return tag;
    }

    static CloudEntry load(CompoundTag tag) {
        CompoundTag ball = tag.m_128469_("Ball");
        // An entry without its own PokemobId takes the one inside its ball. Save then writes that
        // id out, so it stays fixed from then on.
        UUID id = tag.m_128403_("PokemobId") ? tag.m_128342_("PokemobId") : idFromBall(ball);
        return new CloudEntry(id, ball, tag.m_128454_("CloudAt"), tag.m_128454_("CloudAtMillis"));
    }

    /** Recupera la identidad desde el NBT de la ball cuando la entrada no la guarda; si no hay, genera una. */
    private static UUID idFromBall(CompoundTag ball) {
        // Looks under "tag" first, then under "components" / "minecraft:custom_data".
        CompoundTag tag = ball.m_128469_("tag").m_128469_("RenteRix");
        if (tag.m_128456_()) tag = ball.m_128469_("components").m_128469_("minecraft:custom_data").m_128469_("RenteRix");
        // If neither place has an id, a random one is made. It is new on every load until the
        // entry is saved.
        return tag.m_128403_("PokemobId") ? tag.m_128342_("PokemobId") : UUID.randomUUID();
    }
}
