package com.renterix.mobdex;

import com.renterix.GottaCatchemall;
import com.renterix.config.CaptureConfig;

import java.io.File;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Comprobaciones del servidor con mundo real para las bases de la Pokédex. Se activan con
 * {@code -Drenterix.selftest=mobdex}.
 *
 * <p>Prueban los contadores y reglas de la ficha, los nombres de equipo, los ajustes de la
 * nube, los ids únicos de las capturas (también en las viejas), guardar y volver a cargar
 * el archivo y la lectura de versiones más nuevas. La nube, los equipos y la red tienen
 * sus pruebas propias.
 */
public final class MobDexSelfTest {

    private MobDexSelfTest() {
    }

    private static boolean done;
    private static int pass;
    private static int fail;

    /** Ejecuta las pruebas una sola vez, si la propiedad del sistema lo pide. */
    public static void maybeRun(MinecraftServer server) {
        // The flag is set before the property is read, so the tests run at most once per process,
        // even if the property was missing on the first call.
        if (done)
            return;
        done = true;
        // The property is matched with contains, so a value such as "cloud,mobdex" also runs these
        // tests.
        String which = System.getProperty("renterix.selftest", "");
        if (!which.contains("mobdex"))
            return;
        // The counters are reset only here, so the cloud, team and network tests add their results
        // to the same totals through check().
        pass = 0;
        fail = 0;
        try {
            run(server);
        } catch (Throwable t) {
            fail++;
            GottaCatchemall.LOG.error("[selftest mobdex] EXCEPCIÓN", t);
        }
        GottaCatchemall.LOG.info("[selftest mobdex] RESUMEN: {} PASS, {} FAIL", pass, fail);
        // The halt call is made only when the halt property reads "true", and always after the
        // summary.
        if (Boolean.getBoolean("renterix.selftest.halt"))
            server.m_7570_(false);
    }

    /**
     * This is package-private so the other self-tests report into the same counters. A FAIL is
     * only logged and never stops the run.
     */
    static void check(boolean ok, String what) {
        if (ok)
            pass++;
        else
            fail++;
        GottaCatchemall.LOG.info("[selftest mobdex] {} {}", ok ? "PASS" : "FAIL", what);
    }

    // ---- el ciclo completo -------------------------------------------------------

    private static void run(MinecraftServer server) throws Exception {
        // 1. Reglas de la ficha por especie.
        DexEntry e = new DexEntry("minecraft:zombie");
        // The times 1000, 2000 and 3000 differ, so first seen, first captured and last can each be
        // told apart.
        e.record(false, 1000L, "MONSTER");
        check(e.status() == DexEntry.Status.ATTEMPTED && e.attempts() == 1 && e.captures() == 0
                && e.firstSeenAt() == 1000L && e.firstCapturedAt() == -1L,
                "un fallo deja ATTEMPTED 1/0");
        e.record(true, 2000L, "MONSTER");
        check(e.status() == DexEntry.Status.CAPTURED && e.attempts() == 2 && e.captures() == 1
                && e.firstCapturedAt() == 2000L, "una captura pasa a CAPTURED 2/1");
        // A null kind must leave the earlier "MONSTER" in place.
        e.record(false, 3000L, null);
        check(e.status() == DexEntry.Status.CAPTURED && e.attempts() == 3 && e.firstCapturedAt() == 2000L
                && e.lastAt() == 3000L && "MONSTER".equals(e.kind()), "un fallo posterior no retrocede");
        DexEntry first = new DexEntry("minecraft:cow");
        first.record(true, 10L, "PASSIVE");
        check(first.attempts() == 1 && first.captures() == 1, "captura al primer intento = 1 intento, 1 captura");

        // 2. Los equipos nacen limpios: nombre recortado sin códigos, tope y vacío.
        check("Equipo".equals(Team.cleanName("  Equipo \n")), "nombre de equipo recortado");
        check(Team.cleanName("   ") == null && Team.cleanName(null) == null, "nombre vacío rechazado");
        // These are the limits on each side: 24 characters are kept and 25 are rejected.
        check(Team.cleanName("a".repeat(24)) != null && Team.cleanName("a".repeat(25)) == null, "tope de 24 caracteres");
        // Only the section sign is removed; the "c" after it stays in the name.
        check("cRojo".equals(Team.cleanName("§cRojo")), "códigos de color quitados");

        // 2b. Los ajustes de la nube: la apertura acepta lo conocido y cae a "cualquier
        // lugar" con lo ajeno; capacidad y tope de equipos son positivos.
        check(CaptureConfig.CloudAccess.parse(" BLOCK ") == CaptureConfig.CloudAccess.BLOCK
                && CaptureConfig.CloudAccess.parse("raro") == CaptureConfig.CloudAccess.ANYWHERE
                && CaptureConfig.get().cloudCapacity > 0 && CaptureConfig.get().maxTeams > 0,
                "config de la nube");

        ServerLevel level = server.m_129783_();

        // 3. Cada captura nace con su identificador y es único; las viejas se acuñan sin cambiar nada más.
        Zombie zombie = EntityType.f_20501_.m_20615_(level);
        // The "id" key is set by hand so the snapshot names its species. The cloud preview check
        // later reads this key back.
        CompoundTag snap = new CompoundTag();
        zombie.m_20240_(snap);
        snap.m_128359_("id", "minecraft:zombie");
        // The UUID is read before the entity is discarded, because the legacy ball's minted id
        // must equal it.
        java.util.UUID entityUuid = zombie.m_20148_();
        zombie.m_146870_();                                      // se descarta: lo que viaja es su NBT
        // Two balls made from the same snapshot must still get different ids.
        ItemStack ballA = filled(snap);
        ItemStack ballB = filled(snap);
        java.util.UUID ida = com.renterix.item.CapturedMobItem.pokemobId(ballA);
        check(ida != null && !ida.equals(com.renterix.item.CapturedMobItem.pokemobId(ballB)),
                "cada captura nace con su PokemobId");
        check(ida != null && ida.equals(com.renterix.item.CapturedMobItem.ensurePokemobId(ballA)),
                "ensure no cambia un id existente");
        // This builds a ball and then strips its id to stand for one saved before ids existed.
        ItemStack legacy = filled(snap);
        stripId(legacy);
        check(com.renterix.item.CapturedMobItem.pokemobId(legacy) == null, "ball vieja sin id");
        java.util.UUID minted = com.renterix.item.CapturedMobItem.ensurePokemobId(legacy);
        check(entityUuid.equals(minted)
                && entityUuid.equals(com.renterix.item.CapturedMobItem.pokemobId(legacy)),
                "ball vieja: el id se acuña desde el UUID de entidad");
        check(com.renterix.item.CapturedMobItem.ensurePokemobId(
                        new ItemStack(com.renterix.reg.ModItems.CAPTURED_MOB.get())) == null,
                "ball sin pokemob no recibe id");

        // 4. Ciclo en disco: archivo nuevo vacío; rellenar, guardar y volver a cargar.
        java.util.UUID player = java.util.UUID.randomUUID();
        // A random player UUID keeps this file from colliding with a real player's data.
        MobData data = MobData.get(server, player);
        check(data.revision() == 0L && !data.m_77764_(), "archivo nuevo vacío y sin marcar");
        data.dexEntryOrCreate("minecraft:zombie").record(true, 5L, "MONSTER");
        data.dexEntryOrCreate("minecraft:cow").record(false, 6L, "PASSIVE");
        data.dexEntry("minecraft:cow").setFavorite(true);
        data.cloud().add(new CloudEntry(ida, ballA.m_41739_(new CompoundTag()), 1234L, 99L));
        Team team = new Team(java.util.UUID.randomUUID(), "Principal", 7L);
        team.setMembers(java.util.List.of(ida, java.util.UUID.randomUUID()), 8L);
        data.teams().add(team);
        // Several changes are followed by a single changed() call. A revision of 1 shows that only
        // changed() raises it, not the individual edits.
        data.changed();
        check(data.revision() == 1L && data.m_77764_(), "changed() sube la revisión y marca para guardar");
        // The save and load happen in memory here, so a failure points at the tag format and not
        // at file access.
        MobData copy = MobData.load(player, data.m_7176_(new CompoundTag()));
        check(same(data, copy), "guardar y cargar conserva mobDex, nube y equipos");
        ItemStack back = net.minecraft.world.item.ItemStack.m_41712_(copy.cloudEntry(ida).ball);
        check(ida.equals(com.renterix.item.CapturedMobItem.pokemobId(back))
                && com.renterix.item.CapturedMobItem.isFilledBall(back),
                "la ball de la nube se reconstruye entera");

        // 5. Se escribe en la carpeta data del mundo y se vuelve a leer.
        File file = server.m_129843_(LevelResource.f_78182_)
                .resolve("data").resolve(MobData.fileName(player) + ".dat").toFile();
        // The file goes to the world's data folder as fileName(player) plus ".dat". It is deleted
        // after it has been read back.
        data.m_77757_(file);
        check(file.isFile(), "se escribe " + file.getName());
        if (file.isFile()) {
            // The file's root keeps the saved payload under "data", so only that subtag is passed
            // to load.
            CompoundTag onDisk = NbtIo.m_128937_(file);
            check(same(data, MobData.load(player, onDisk.m_128469_("data"))), "lo leído del disco coincide");
            if (!file.delete())
                GottaCatchemall.LOG.warn("[selftest mobdex] no se pudo borrar {}", file);
        }

        // 5b. Una versión más nueva se lee y conserva, pero no se reescribe.
        CompoundTag future = data.m_7176_(new CompoundTag());
        // A SchemaVersion above the current one marks a newer format. After loading, changed()
        // must not mark it for saving, yet the cloud entry must still be readable.
        future.m_128405_("SchemaVersion", 2);
        MobData newer = MobData.load(player, future);
        newer.changed();
        check(newer.readOnly() && !newer.m_77764_() && newer.cloud().size() == 1,
                "un archivo de una versión más nueva se lee y no se reescribe");

        // 5c. Una entrada de nube sin id se repara desde la ball.
        CompoundTag noId = new CloudEntry(ida, ballA.m_41739_(new CompoundTag()), 0L, 0L).save();
        // With "PokemobId" removed, load has to recover the id from the ball tag.
        noId.m_128473_("PokemobId");
        check(ida.equals(CloudEntry.load(noId).pokemobId), "entrada de nube sin id: se recupera de la ball");

        // 6. Las pruebas propias de la nube, los equipos y la red.
        CloudSelfTest.run(server);

        TeamSelfTest.run(server);

        NetSelfTest.run(server);

    }

    private static ItemStack filled(CompoundTag snap) {
        return com.renterix.item.CapturedMobItem.createFilled(com.renterix.reg.ModItems.CAPTURED_MOB_HOSTILE.get(),
                snap.m_6426_(), "minecraft:zombie", "entity.minecraft.zombie", "Zombie", "renterix:voxelball", null);
    }

    private static void stripId(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null)
            tag.m_128469_("RenteRix").m_128473_("PokemobId");
    }

    /** Compara dos registros por lo que de verdad se guarda. */
    private static boolean same(MobData a, MobData b) {
        // Dex entries are matched by species. Cloud entries and teams are matched by position, so
        // loading must keep their order. First-seen and last times are not compared.
        if (a.dexEntries().size() != b.dexEntries().size())
            return false;
        for (DexEntry ea : a.dexEntries()) {
            DexEntry eb = b.dexEntry(ea.speciesId);
            if (eb == null || eb.status() != ea.status() || eb.attempts() != ea.attempts()
                    || eb.captures() != ea.captures() || eb.favorite() != ea.favorite()
                    || eb.firstCapturedAt() != ea.firstCapturedAt())
                return false;
        }
        if (a.cloud().size() != b.cloud().size())
            return false;
        for (int i = 0; i < a.cloud().size(); i++) {
            CloudEntry ca = a.cloud().get(i), cb = b.cloud().get(i);
            if (!ca.pokemobId.equals(cb.pokemobId) || !ca.ball.equals(cb.ball)
                    || ca.cloudAtGameTime != cb.cloudAtGameTime)
                return false;
        }
        if (a.teams().size() != b.teams().size())
            return false;
        for (int i = 0; i < a.teams().size(); i++) {
            Team ta = a.teams().get(i), tb = b.teams().get(i);
            if (!ta.teamId.equals(tb.teamId) || !ta.name().equals(tb.name())
                    || !ta.members().equals(tb.members()))
                return false;
        }
        // The revision must also survive the round trip, or stale-order detection would reset
        // after a reload.
        return a.revision() == b.revision();
    }
}
