package com.renterix.mobdex;

import com.renterix.GottaCatchemall;
import com.renterix.item.CapturedMobItem;
import com.renterix.reg.ModItems;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Llena la mobDex de un jugador con datos de prueba — SOLO si se arranca con
 * {@code -Drenterix.uidemo=true} y solo sobre una mobDex vacía.
 *
 * <p>El dex entra por {@link MobData#dexEntryOrCreate}, las bolas de la nube se guardan con
 * {@link CloudService#saveBall}, otras dos bolas van al inventario y se crean dos equipos.
 */
public final class MobDexDemoSeed {

    /**
     * Read once when the class loads; changing the property afterwards has no effect.
     */
    private static final boolean ENABLED =
            Boolean.getBoolean("renterix.uidemo");

    /**
     * Kept in memory only, so after a restart each player is checked again; the empty-dex check
     * then stops a second seeding.
     */
    private static final Set<UUID> SEEDED = new HashSet<>();

    private MobDexDemoSeed() {
    }

    /** Siembra los datos una sola vez por jugador mientras el servidor siga en marcha. */
    public static void tick(MinecraftServer server) {
        if (!ENABLED) {
            return;
        }
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            // add() returns false for a UUID already seen, so seed runs at most once per player
            // per process, even if it returns early.
            if (SEEDED.add(p.m_20148_())) {
                seed(server, p);
            }
        }
    }

    private static void seed(MinecraftServer server, ServerPlayer p) {
        MobData data = MobData.get(server, p.m_20148_());
        // Only the dex is checked; the cloud and teams may already hold data.
        if (!data.dexEntries().isEmpty()) {
            return; //nunca pisar datos reales
        }
        long now = System.currentTimeMillis();
        //entradas de la mobDex: {species, kind, capturado(0/1)} — todas con
        //más fallos que éxitos
        String[][] dex = {
                {"minecraft:cow", "PASSIVE", "1"},
                {"minecraft:pig", "PASSIVE", "1"},
                {"minecraft:sheep", "PASSIVE", "1"},
                {"minecraft:wolf", "PASSIVE", "1"},
                {"minecraft:chicken", "PASSIVE", "1"},
                {"minecraft:zombie", "MONSTER", "0"},
                {"minecraft:skeleton", "MONSTER", "0"},
                {"minecraft:creeper", "MONSTER", "1"},
                {"minecraft:spider", "MONSTER", "1"},
                {"minecraft:enderman", "MONSTER", "1"},
                {"minecraft:bee", "PASSIVE", "1"},
        };
        for (int i = 0; i < dex.length; i++) {
            DexEntry e = data.dexEntryOrCreate(dex[i][0]);
            // Each species gets 2 + i % 3 failed attempts (2, 3 or 4) and at most one capture, so
            // failures always outnumber successes.
            for (int k = 0; k < 2 + (i % 3); k++) {
                // 86_400_000 ms is one day. Example: for i = 0 the failures are 6 days old and the
                // capture is 4 days old.
                e.record(false, now - 86_400_000L * (6 - (i % 5)), dex[i][1]);
            }
            if ("1".equals(dex[i][2])) {
                e.record(true, now - 86_400_000L * (4 - (i % 3)), dex[i][1]);
            }
        }
        // These lookups return non-null because both species were created in the loop above.
        data.dexEntry("minecraft:cow").setFavorite(true);
        data.dexEntry("minecraft:creeper").setFavorite(true);

        ServerLevel level = server.m_129783_();
        // This single reading is shared by every cloud entry.
        long t = level.m_46467_();
        //4 bolas en la nube: dos con nombre y dos sin nombre
        UUID rex = null;
        for (String[] spec : new String[][]{
                {"minecraft:zombie", "Rex"},      //con nombre
                {"minecraft:cow", ""},            //sin nombre
                {"minecraft:wolf", "Nieve"},      //con nombre
                {"minecraft:spider", ""},         //sin nombre
        }) {
            ItemStack ball = ball(level, spec[0], spec[1]);
            if (!ball.m_41619_()) {
                UUID id = CapturedMobItem.pokemobId(ball);
                if (rex == null) {
                    rex = id;
                }
                //se guarda con CloudService.saveBall, igual que una bola real
                data.cloud().add(new CloudEntry(id, CloudService.saveBall(server, ball), t,
                        now - 3_600_000L * data.cloud().size()));
            }
        }
        //bolas directas al inventario del jugador
        for (String sp : List.of("minecraft:creeper", "minecraft:pig")) {
            // These balls go only to the inventory and never into the cloud list.
            ItemStack ball = ball(level, sp, "");
            if (!ball.m_41619_()) {
                p.m_150109_().m_36054_(ball);
            }
        }

        //equipos de prueba: uno favorito con la primera bola de la nube, otro vacío
        Team nether = new Team(UUID.randomUUID(), "Nether", now);
        // If no ball was created, the team stays without members.
        if (rex != null) {
            nether.setMembers(List.of(rex), now);
        }
        nether.setFavorite(true, now);
        data.teams().add(nether);
        data.teams().add(new Team(UUID.randomUUID(), "Granja", now));
        // One changed() covers all direct list edits above, since none of them marks the data
        // dirty.
        data.changed();
        GottaCatchemall.LOG.info("[uidemo] mobDex de {} llena con datos de prueba",
                p.m_36316_().getName());
    }

    /** Una bola llena con un mob recién creado de `species` (con nombre si no está vacío),
     *  o una pila vacía si la especie no es un ser vivo. */
    private static ItemStack ball(ServerLevel level, String species, String name) {
        EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(
                ResourceLocation.m_135820_(species));
        Entity e = type.m_20615_(level);
        // create can return null, and instanceof is false for null, so that case also returns an
        // empty stack.
        if (!(e instanceof LivingEntity living)) {
            return ItemStack.f_41583_;
        }
        if (!name.isEmpty()) {
            living.m_6593_(Component.m_237113_(name));
        }
        CompoundTag snap = new CompoundTag();
        living.m_20240_(snap);
        // The id key is set explicitly to the species string after the entity writes its data.
        snap.m_128359_("id", species);
        String trans = type.m_20675_();
        // The entity exists only for the snapshot; it is never added to the level here.
        e.m_146870_();
        return CapturedMobItem.createFilled(ModItems.CAPTURED_MOB.get(), snap, species, trans,
                living.m_7755_().getString(), "renterix:voxelball", null);
    }
}
