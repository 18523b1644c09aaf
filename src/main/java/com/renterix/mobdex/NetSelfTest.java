package com.renterix.mobdex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;

/**
 * Comprobaciones del canal de la Pokédex: los mensajes entran por el manejador del
 * servidor con un jugador ficticio y lo que sale se recoge con la sonda de la red.
 *
 * <p>Al final se restauran los ajustes tocados y los datos del jugador ficticio no
 * quedan marcados para guardar.
 */
final class NetSelfTest {

    private NetSelfTest() {
    }

    /**
     * Every outgoing tag lands here. ask() clears the list first, so it only holds what the latest
     * handled message produced.
     */
    private static final List<CompoundTag> SENT = new ArrayList<>();

    static void run(MinecraftServer server) {
        com.renterix.config.CaptureConfig cfg = com.renterix.config.CaptureConfig.get();
        // The backup setting and the probe are restored in finally, so a failing check does not
        // leave them changed.
        int backups = cfg.backupMaxPerPlayer;
        java.util.UUID id = java.util.UUID.randomUUID();
        cfg.backupMaxPerPlayer = 0;                  // sin copias de seguridad durante la prueba
        // The probe is reset to null afterwards, so later traffic is not collected.
        MobDexNetwork.probe = SENT::add;
        try {
            body(server, id);
        } finally {
            MobDexNetwork.probe = null;
            cfg.backupMaxPerPlayer = backups;
            MobData.get(server, id).m_77760_(false);  // lo que dejó la prueba no se marca para guardar
        }
    }

    private static void body(MinecraftServer server, java.util.UUID id) {
        ServerLevel level = server.m_129783_();
        ServerPlayer serverPlayer = player(server, level, id);

        // La apertura devuelve un sync vacío con el catálogo.
        CompoundTag sync = ask(serverPlayer, msg("open"), "sync");
        // List type 10 is compound tags and 8 is strings. The catalog must have more than 10 names
        // even when the dex is empty.
        MobDexSelfTest.check(sync != null && sync.m_128454_("Rev") == 0L && sync.m_128437_("Dex", Tag.f_13077_).isEmpty()
                        && sync.m_128451_("CloudCount") == 0 && sync.m_128437_("Catalog", 8).size() > 10,
                "red: open devuelve un sync vacío con el catálogo");

        // Una captura aparece en el sync con su especie y su estado.
        DexService.record(server, id, "minecraft:zombie", "MONSTER", true);
        sync = ask(serverPlayer, msg("open"), "sync");
        CompoundTag zombie = sync == null ? null : first(sync, "Dex");
        MobDexSelfTest.check(zombie != null && "minecraft:zombie".equals(zombie.m_128461_("Species"))
                        && zombie.m_128471_("Captured") && zombie.m_128451_("Captures") == 1,
                "red: la captura aparece en el sync");

        // Una ball en el inventario sale en la sección de llevadas, ya reconocida.
        ItemStack ball = filled(level);
        java.util.UUID ballId = com.renterix.item.CapturedMobItem.pokemobId(ball);
        // The ball goes into slot 5 so the Carried card can be checked by slot number.
        serverPlayer.m_150109_().f_35974_.set(5, ball);
        sync = ask(serverPlayer, msg("open"), "sync");
        CompoundTag card = sync == null ? null : first(sync, "Carried");
        MobDexSelfTest.check(card != null && card.m_128451_("Slot") == 5 && card.m_128471_("Filled")
                        && ballId.equals(card.m_128342_("Id")) && "minecraft:zombie".equals(card.m_128461_("Species")),
                "red: la ball del inventario sale en Carried");

        // Guardando desde esa tarjeta: confirma y vacía el slot; el sync lo refleja.
        long rev = sync == null ? -1L : sync.m_128454_("Rev");
        // The revision is taken before the deposit and reused further down as the stale one.
        CompoundTag dep = cloud("deposit_inv", rev);
        dep.m_128405_("Slot", 5);
        CompoundTag res = ask(serverPlayer, dep, "result");
        MobDexSelfTest.check(res != null && "OK".equals(res.m_128461_("Code"))
                        && serverPlayer.m_150109_().f_35974_.get(5).m_41619_()
                        && MobData.get(server, id).cloud().size() == 1,
                "red: guardar en la nube desde el inventario");
        // After the result, the handler also sends a sync in the same batch; last() picks the
        // newest one.
        sync = last("sync");
        MobDexSelfTest.check(sync != null && sync.m_128451_("CloudCount") == 1
                        && sync.m_128469_("CloudSpecies").m_128451_("minecraft:zombie") == 1,
                "red: tras la orden llega un sync nuevo");

        // Revisión vieja: se niega entera y no toca el inventario.
        ItemStack other = filled(level);
        serverPlayer.m_150109_().f_35974_.set(6, other);
        CompoundTag stale = cloud("deposit_inv", rev);   // rev quedó atrás por el depósito de arriba
        stale.m_128405_("Slot", 6);
        res = ask(serverPlayer, stale, "result");
        MobDexSelfTest.check(res != null && "CONFLICT".equals(res.m_128461_("Code"))
                        && !serverPlayer.m_150109_().f_35974_.get(6).m_41619_(),
                "red: una revisión vieja se rechaza y no toca nada");

        // Sin revisión real (-1) también es CONFLICT.
        rev = revOf(serverPlayer);
        // -1 is also what revOf returns when no sync arrives, so a missing sync produces CONFLICT
        // instead of a false OK.
        CompoundTag noRev = cloud("deposit_inv", -1L);
        noRev.m_128405_("Slot", 6);
        res = ask(serverPlayer, noRev, "result");
        MobDexSelfTest.check(res != null && "CONFLICT".equals(res.m_128461_("Code"))
                        && !serverPlayer.m_150109_().f_35974_.get(6).m_41619_(),
                "red: una orden sin revisión real (-1) se rechaza");

        // Slot fuera de rango: se niega con NOT_FOUND.
        CompoundTag outOfRange = cloud("deposit_inv", rev);
        // Slot 999 lies beyond the inventory list. It must be refused before any item is touched.
        outOfRange.m_128405_("Slot", 999);
        res = ask(serverPlayer, outOfRange, "result");
        MobDexSelfTest.check(res != null && "NOT_FOUND".equals(res.m_128461_("Code")),
                "red: un slot fuera de rango = NOT_FOUND");

        // La página de la nube: tarjeta sin el NBT del mob; el filtro busca por especie.
        CompoundTag page = ask(serverPlayer, pageMsg(""), "cloud_page");
        CompoundTag pc = page == null ? null : first(page, "Cards");
        MobDexSelfTest.check(page != null && page.m_128451_("Pages") == 1 && pc != null
                        && ballId.equals(pc.m_128342_("Id")) && !pc.m_128441_("Data"),
                "red: página de la nube con la tarjeta y sin el NBT del mob");
        page = ask(serverPlayer, pageMsg("zomb"), "cloud_page");
        MobDexSelfTest.check(page != null && page.m_128451_("Matches") == 1,
                "red: el filtro encuentra por especie");
        page = ask(serverPlayer, pageMsg("vaca-que-no-existe"), "cloud_page");
        // Count stays at the total of 1 while Matches drops to 0, so the filter narrows the
        // results without hiding the total.
        MobDexSelfTest.check(page != null && page.m_128451_("Matches") == 0 && page.m_128451_("Count") == 1,
                "red: filtro sin coincidencias");

        // La vista previa devuelve el NBT del ejemplar.
        CompoundTag prev = msg("preview");
        prev.m_128362_("Mob", ballId);
        CompoundTag pv = ask(serverPlayer, prev, "preview");
        MobDexSelfTest.check(pv != null && "minecraft:zombie".equals(pv.m_128469_("Data").m_128461_("id")),
                "red: vista previa del ejemplar");

        // Sacar de la nube al inventario: la nube queda vacía y la ball vuelve al jugador.
        CompoundTag take = cloud("withdraw_inv", revOf(serverPlayer));
        // A fresh revision is fetched because every successful order raises it.
        take.m_128362_("Mob", ballId);
        res = ask(serverPlayer, take, "result");
        MobDexSelfTest.check(res != null && "OK".equals(res.m_128461_("Code"))
                        && MobData.get(server, id).cloud().isEmpty() && holds(serverPlayer, ballId),
                "red: sacar de la nube al inventario");

        // Los equipos: crear, añadir por id y nombre repetido.
        CompoundTag create = team("create", revOf(serverPlayer));
        create.m_128359_("Name", "Red");
        res = ask(serverPlayer, create, "result");
        // If the result carries no team id, teamId stays null and the team steps are skipped
        // instead of failing on a null.
        java.util.UUID teamId = res != null && res.m_128469_("Extra").m_128403_("Team")
                ? res.m_128469_("Extra").m_128342_("Team") : null;
        MobDexSelfTest.check(res != null && "OK".equals(res.m_128461_("Code")) && teamId != null,
                "red: crear equipo");
        if (teamId != null) {
            CompoundTag add = team("add", revOf(serverPlayer));
            add.m_128362_("Team", teamId);
            add.m_128362_("Mob", ballId);
            res = ask(serverPlayer, add, "result");
            sync = last("sync");
            CompoundTag teamsTag = sync == null ? null : first(sync, "Teams");
            // This reads the first member of the first team. It is "INVENTORY" because the ball
            // was just taken out of the cloud.
            CompoundTag member = teamsTag == null ? null : first(teamsTag, "Members");
            MobDexSelfTest.check(res != null && "OK".equals(res.m_128461_("Code"))
                            && member != null && "INVENTORY".equals(member.m_128461_("Where"))
                            && "minecraft:zombie".equals(member.m_128461_("Species")),
                    "red: añadir al equipo y verlo en el inventario");

            CompoundTag dup = team("create", revOf(serverPlayer));
            // "red" against "Red" must be refused, so team names are compared without regard to
            // case.
            dup.m_128359_("Name", "red");
            res = ask(serverPlayer, dup, "result");
            MobDexSelfTest.check(res != null && "NAME_TAKEN".equals(res.m_128461_("Code")),
                    "red: nombre repetido = NAME_TAKEN");
        }

        // El favorito de especie llega al sync.
        CompoundTag fav = msg("favorite");
        // The favorite order answers directly with a sync, so no separate open is needed.
        fav.m_128359_("Species", "minecraft:zombie");
        sync = ask(serverPlayer, fav, "sync");
        zombie = sync == null ? null : first(sync, "Dex");
        MobDexSelfTest.check(zombie != null && zombie.m_128471_("Favorite"),
                "red: favorito de especie");

        // La pantalla se recuerda: la pestaña se guarda y lo desconocido se ignora.
        CompoundTag ui = msg("ui");
        CompoundTag small = new CompoundTag();
        small.m_128359_("Tab", "CLOUD");
        ui.m_128365_("Ui", small);
        MobDexNetwork.handle(serverPlayer, ui);
        CompoundTag big = msg("ui");
        CompoundTag huge = new CompoundTag();
        huge.m_128359_("Tab", "DEX");
        // The 5000-character unknown key must be dropped while the tab from the same message is
        // kept.
        huge.m_128359_("Junk", "x".repeat(5000));
        big.m_128365_("Ui", huge);
        MobDexNetwork.handle(serverPlayer, big);
        MobDexSelfTest.check("DEX".equals(MobData.get(server, id).ui().m_128461_("Tab"))
                        && !MobData.get(server, id).ui().m_128441_("Junk"),
                "red: estado de la pantalla guardado, lo desconocido ignorado");

        // Recordar la pestaña no sube la revisión.
        long before = MobData.get(server, id).revision();
        // A tab change has to leave the revision alone, or any pending cloud or team order would
        // fail with CONFLICT.
        CompoundTag tabMsg = msg("ui");
        CompoundTag tab = new CompoundTag();
        tab.m_128359_("Tab", "TEAMS");
        tabMsg.m_128365_("Ui", tab);
        MobDexNetwork.handle(serverPlayer, tabMsg);
        MobDexSelfTest.check(MobData.get(server, id).revision() == before
                        && "TEAMS".equals(MobData.get(server, id).ui().m_128461_("Tab")),
                "red: recordar la pestaña no sube la revisión");

        // Con la nube cerrada el sync viaja sin nube y la página no responde.
        com.renterix.config.CaptureConfig cfg = com.renterix.config.CaptureConfig.get();
        // The original access value is restored in finally, whatever the checks below do.
        String access = cfg.cloudAccess;
        try {
            cfg.cloudAccess = "block";
            CompoundTag closed = ask(serverPlayer, msg("open"), "sync");
            // A null page means no cloud_page message was sent at all.
            CompoundTag closedPage = ask(serverPlayer, pageMsg(""), "cloud_page");
            MobDexSelfTest.check(closed != null && !closed.m_128471_("CloudOk")
                            && closed.m_128451_("CloudCount") == 0
                            && closed.m_128469_("CloudSpecies").m_128456_()
                            && closedPage == null,
                    "red: con la nube cerrada no sale nada de ella");
        } finally {
            cfg.cloudAccess = access;
        }

        // Lo desconocido y lo vacío no responden ni rompen nada.
        SENT.clear();
        // Both an unknown type and a tag with no "T" must produce no reply at all.
        MobDexNetwork.handle(serverPlayer, msg("raro"));
        MobDexNetwork.handle(serverPlayer, new CompoundTag());
        MobDexSelfTest.check(SENT.isEmpty(), "red: un mensaje desconocido no responde ni rompe");
    }

    /**
     * The fake player uses the random id, so the data it creates belongs to no real player.
     */
    private static ServerPlayer player(MinecraftServer server, ServerLevel level, java.util.UUID id) {
        return new ServerPlayer(server, level, new com.mojang.authlib.GameProfile(id, "mobdex_probe"));
    }

    private static boolean holds(ServerPlayer serverPlayer, java.util.UUID id) {
        for (ItemStack stack : serverPlayer.m_150109_().f_35974_)
            if (id.equals(com.renterix.item.CapturedMobItem.pokemobId(stack)))
                return true;
        return false;
    }

    /**
     * This builds a new zombie snapshot on every call, so each ball gets its own entity.
     */
    private static ItemStack filled(ServerLevel level) {
        net.minecraft.world.entity.monster.Zombie mob = EntityType.f_20501_.m_20615_(level);
        CompoundTag snap = new CompoundTag();
        mob.m_20240_(snap);
        snap.m_128359_("id", "minecraft:zombie");
        mob.m_146870_();
        return com.renterix.item.CapturedMobItem.createFilled(com.renterix.reg.ModItems.CAPTURED_MOB_HOSTILE.get(),
                snap, "minecraft:zombie", "entity.minecraft.zombie", "Zombie", "renterix:voxelball", null);
    }

    /**
     * Returns -1 when no sync came back. The server treats that value as CONFLICT.
     */
    private static long revOf(ServerPlayer serverPlayer) {
        CompoundTag sync = ask(serverPlayer, msg("open"), "sync");
        return sync == null ? -1L : sync.m_128454_("Rev");
    }

    // ---- ayudas: mensajes de juguete y lectura de la respuesta -------------------

    private static CompoundTag msg(String type) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("T", type);
        return tag;
    }

    private static CompoundTag cloud(String action, long rev) {
        CompoundTag tag = msg("cloud");
        tag.m_128359_("Action", action);
        tag.m_128356_("Rev", rev);
        return tag;
    }

    private static CompoundTag team(String action, long rev) {
        CompoundTag tag = msg("team");
        tag.m_128359_("Action", action);
        tag.m_128356_("Rev", rev);
        return tag;
    }

    private static CompoundTag pageMsg(String filter) {
        CompoundTag tag = msg("cloud_page");
        tag.m_128359_("Filter", filter);
        tag.m_128359_("Sort", "recent");
        return tag;
    }

    /** Manda el mensaje y devuelve el primer mensaje del tipo pedido que salió. */
    private static CompoundTag ask(ServerPlayer serverPlayer, CompoundTag msg, String type) {
        // Only the first match is returned. Later messages of the same type stay in SENT for
        // last().
        SENT.clear();
        MobDexNetwork.handle(serverPlayer, msg);
        for (CompoundTag tag : SENT)
            if (type.equals(tag.m_128461_("T")))
                return tag;
        return null;
    }

    private static CompoundTag last(String type) {
        // This scans from the end and does not clear the list, so it reads what the previous ask
        // left behind.
        for (int i = SENT.size() - 1; i >= 0; i--)
            if (type.equals(SENT.get(i).m_128461_("T")))
                return SENT.get(i);
        return null;
    }

    private static CompoundTag first(CompoundTag from, String list) {
        // Returns null when the list is missing or empty, so callers can chain these lookups
        // without a size check.
        net.minecraft.nbt.ListTag items = from.m_128437_(list, Tag.f_13077_);
        return items.isEmpty() ? null : items.m_128728_(0);
    }
}
