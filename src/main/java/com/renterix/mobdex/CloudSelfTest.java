/*
 * Self-test for the dex and the cloud, run against a live server. `run` saves the two config
 * fields the test changes, runs `dex` and then `cloud`, and restores both fields in a `finally`.
 * Each step uses a fresh random player's `MobData` and checks one `CloudResult` or dex state
 * through `MobDexSelfTest.check`. The cloud steps build on each other: the same ball moves from
 * its source to the cloud, to the inventory, back to the cloud, to the Belt and back again, so
 * reordering them breaks the later checks.
 */
package com.renterix.mobdex;

import com.renterix.belt.BeltInventory;
import com.renterix.config.CaptureConfig;
import com.renterix.heal.PokemobHealth;
import com.renterix.item.CapturedMobItem;
import com.renterix.reg.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;

/**
 * Autotest de la Mobdex y la nube: catálogo sin Pokémon, acumulación de
 * intentos y capturas, y el viaje completo de una ball entre la nube, el
 * inventario y el Cinturón, más la curación guardada.
 */
final class CloudSelfTest {

    private CloudSelfTest() {}

    /**
     * `dex` turns `mobdexEnabled` off and `cloud` sets `cloudCapacity` to 1 and then 300; the
     * `finally` puts both back even when a step throws.
     */
    static void run(MinecraftServer server) {
        CaptureConfig cfg = CaptureConfig.get();
        boolean dexWas = cfg.mobdexEnabled;
        int capacityWas = cfg.cloudCapacity;
        try {
            dex(server);
            cloud(server);
        } finally {
            cfg.mobdexEnabled = dexWas;
            cfg.cloudCapacity = capacityWas;
        }
    }

    private static void dex(MinecraftServer server) {
        CaptureConfig cfg = CaptureConfig.get();
        // A random player id keeps the test's entries and revision counter apart from those of any
        // real player.
        UUID jugador = UUID.randomUUID();
        MobData datos = MobData.get(server, jugador);

        // Two failed attempts and one capture are expected to give CAPTURED with 3 attempts and 1
        // capture, with each recorded call adding one revision, for a total of 3.
        DexService.record(server, jugador, "minecraft:zombie", "MONSTER", false);
        DexService.record(server, jugador, "minecraft:zombie", "MONSTER", false);
        DexService.record(server, jugador, "minecraft:zombie", "MONSTER", true);

        DexEntry zombi = datos.dexEntry("minecraft:zombie");
        MobDexSelfTest.check(zombi != null
                        && zombi.status() == DexEntry.Status.CAPTURED
                        && zombi.attempts() == 3 && zombi.captures() == 1
                        && datos.revision() == 3,
                "DexService: 2 fallos + 1 captura = CAPTURED 3/1, 3 revisiones");

        // Con la mobDex apagada no se apunta nada.
        cfg.mobdexEnabled = false;
        // With the dex off the record must be dropped: no cow entry, and the revision stays at 3.
        // The flag is switched back on before the check so the catalog checks run with the dex
        // enabled.
        DexService.record(server, jugador, "minecraft:cow", "PASSIVE", true);
        cfg.mobdexEnabled = true;
        MobDexSelfTest.check(datos.dexEntry("minecraft:cow") == null
                        && datos.revision() == 3,
                "con la mobDex apagada no se apunta nada");

        // Catálogo: sin jugadores, flechas ni Pokémon; con los extras.
        datos.m_77760_(false);
        MobDexSelfTest.check(DexCatalog.contains(server, "minecraft:zombie")
                        && DexCatalog.contains(server, "minecraft:villager"),
                "catálogo: monstruo y aldeano (por el tag mobdex_extra)");
        MobDexSelfTest.check(!DexCatalog.contains(server, "minecraft:arrow")
                        && !DexCatalog.contains(server, "minecraft:player"),
                "catálogo: sin flechas ni jugadores");
        // `speciesIds` is called twice: once for the check itself and once to put the species
        // count in the message.
        MobDexSelfTest.check(DexCatalog.speciesIds(server).stream()
                        .noneMatch(id -> id.startsWith("cobblemon:")),
                "catálogo: sin Pokémon de Cobblemon ("
                        + DexCatalog.speciesIds(server).size() + " especies)");
    }

    private static void cloud(MinecraftServer server) {
        CaptureConfig cfg = CaptureConfig.get();
        // A single game-time reading is passed to every cloud operation, so deposit and take
        // happen at the same tick and `catchUp` gets an elapsed time of 0.
        long t = server.m_129783_().m_46467_();
        MobData datos = MobData.get(server, UUID.randomUUID());
        ItemStack bola = zombieBall(server);
        UUID id = CapturedMobItem.pokemobId(bola);

        // Subir a la nube: entra con su id y sale de su sitio.
        ItemStack copia = bola.m_41777_();
        // The one-element array lets the clearing lambda empty the source, because a captured
        // local must be effectively final. The copy above keeps the same PokemobId for the
        // duplicate check.
        ItemStack[] origen = {bola};
        // An expected revision of -1 skips the revision check, since `checkCommon` only compares
        // values that are 0 or greater.
        CloudService.Outcome r = CloudService.depositCore(server, datos, origen[0],
                () -> origen[0] = ItemStack.f_41583_, -1, t);
        MobDexSelfTest.check(r.result() == CloudResult.OK
                        && datos.cloudEntry(id) != null && origen[0].m_41619_(),
                "depositar: entra con su id y sale de su sitio");

        // Duplicado: la misma ball no entra dos veces.
        r = CloudService.depositCore(server, datos, copia, () -> {}, -1, t);
        // The copy carries the id that was already read from the original, so `depositCore` finds
        // an existing entry and stops before the capacity check.
        MobDexSelfTest.check(r.result() == CloudResult.DUPLICATE
                        && datos.cloud().size() == 1,
                "una copia de la misma ball se rechaza (DUPLICATE)");

        // Una ball vacía no entra.
        r = CloudService.depositCore(server, datos,
                new ItemStack(ModItems.CAPTURED_MOB.get()), () -> {}, -1, t);
        // A freshly created captured-mob stack fails `isFilledBall`, so the deposit stops before
        // an id is ever assigned.
        MobDexSelfTest.check(r.result() == CloudResult.NOT_FILLED,
                "una ball vacía no entra (NOT_FILLED)");

        // Tope de la nube respetado.
        cfg.cloudCapacity = 1;
        // With one entry stored and a capacity of 1, the check 1 >= 1 gives CLOUD_FULL. The new
        // ball must have its own id, or DUPLICATE would win because it is checked first.
        r = CloudService.depositCore(server, datos, zombieBall(server), () -> {}, -1, t);
        MobDexSelfTest.check(r.result() == CloudResult.CLOUD_FULL,
                "nube llena (CLOUD_FULL)");
        // Capacity is raised back so the later deposits and swaps are not blocked; `run` restores
        // the real value afterwards.
        cfg.cloudCapacity = 300;

        // Revisión: con expectedRev vieja no entra nada.
        r = CloudService.depositCore(server, datos, zombieBall(server), () -> {},
                datos.revision() + 5, t);
        // The revision plus 5 can never match the current revision, so `checkCommon` returns
        // CONFLICT before the ball is even examined.
        MobDexSelfTest.check(r.result() == CloudResult.CONFLICT
                        && datos.cloud().size() == 1,
                "revisión vieja (CONFLICT) sin cambios");

        // Sacar al inventario: sin sitio no sale; con sitio, su id se conserva.
        List<ItemStack> inventario = new ArrayList<>();
        // When `hasRoom` answers false, `takeCore` returns the given full result before healing or
        // copying the ball.
        r = CloudService.takeCore(server, datos, id, -1, t,
                CloudResult.INVENTORY_FULL, () -> false, inventario::add);
        MobDexSelfTest.check(r.result() == CloudResult.INVENTORY_FULL
                        && datos.cloudEntry(id) != null,
                "sin sitio no sale y sigue en la nube");
        // Room is reported but `place` refuses the ball; the entry is only removed after a
        // successful `place`, so it must still be in the cloud.
        r = CloudService.takeCore(server, datos, id, -1, t,
                CloudResult.INVENTORY_FULL, () -> true, stack -> false);
        MobDexSelfTest.check(r.result() == CloudResult.INVENTORY_FULL
                        && datos.cloudEntry(id) != null,
                "si el destino la rechaza, sigue en la nube");
        // Passing the current revision covers the path where the revision check runs and matches.
        r = CloudService.takeCore(server, datos, id, datos.revision(), t,
                CloudResult.INVENTORY_FULL, () -> true, inventario::add);
        MobDexSelfTest.check(r.result() == CloudResult.OK
                        && datos.cloudEntry(id) == null
                        && inventario.size() == 1
                        && id.equals(CapturedMobItem.pokemobId(inventario.get(0))),
                "sale al inventario con su id");

        // Al Belt: sin Belt no sale; con Belt, sí. El Belt se construye a mano.
        ItemStack belt = new ItemStack(ModItems.BELT.get());
        // The withdrawn ball goes back into the cloud so the Belt steps can move the same id
        // again.
        CloudService.depositCore(server, datos, inventario.get(0), () -> {}, -1, t);
        // An empty stack stands for a missing Belt; `toBeltCore` rejects it after the common
        // checks.
        r = CloudService.toBeltCore(server, datos, id, ItemStack.f_41583_, -1, t);
        MobDexSelfTest.check(r.result() == CloudResult.NO_BELT
                        && datos.cloudEntry(id) != null,
                "sin Belt (NO_BELT) no sale");
        r = CloudService.toBeltCore(server, datos, id, belt, -1, t);
        MobDexSelfTest.check(r.result() == CloudResult.OK
                        && BeltInventory.size(belt) == 1
                        && datos.cloudEntry(id) == null,
                "sale al Belt");

        // Intercambiar nube <-> Belt: cada ball acaba en el sitio de la otra.
        ItemStack otra = zombieBall(server);
        UUID otraId = CapturedMobItem.pokemobId(otra);
        CloudService.depositCore(server, datos, otra, () -> {}, -1, t);
        // Slot 0 holds `id`'s ball. After the swap, `otraId` sits in the Belt, and `id` is back in
        // the cloud at the list position `otraId` had, so the cloud size stays 1.
        r = CloudService.swapCore(server, datos, otraId, belt, 0, -1, t);
        MobDexSelfTest.check(r.result() == CloudResult.OK
                        && BeltInventory.size(belt) == 1
                        && otraId.equals(CapturedMobItem.pokemobId(BeltInventory.get(belt, 0)))
                        && datos.cloudEntry(id) != null
                        && datos.cloudEntry(otraId) == null
                        && datos.cloud().size() == 1,
                "intercambio nube <-> Belt");

        // Intercambiar con una ball repetida: se rechaza antes de tocar nada.
        CloudService.depositCore(server, datos, BeltInventory.get(belt, 0), () -> {}, -1, t);
        // The Belt ball (`otraId`) is deposited again, so the cloud now holds both ids. Swapping
        // `id` with slot 0 must then fail on `otraId` before the Belt or the list is changed.
        int antes = datos.cloud().size();
        r = CloudService.swapCore(server, datos, id, belt, 0, -1, t);
        MobDexSelfTest.check(r.result() == CloudResult.DUPLICATE
                        && datos.cloud().size() == antes
                        && BeltInventory.size(belt) == 1,
                "intercambio con un duplicado se rechaza");

        // Una ball que no se puede reconstruir se CONSERVA en la nube.
        CompoundTag mala = CloudService.saveBall(server, zombieBall(server));
        // The item id is pointed at an item that does not exist, so `rebuild` cannot get a filled
        // ball back. The entry is added directly with a random id, bypassing `depositCore`.
        mala.m_128359_("id", "renterix:no_existe");
        UUID idMala = UUID.randomUUID();
        datos.cloud().add(new CloudEntry(idMala, mala, t, 0));
        r = CloudService.takeCore(server, datos, idMala, -1, t,
                CloudResult.INVENTORY_FULL, () -> true, inventario::add);
        MobDexSelfTest.check(r.result() == CloudResult.NOT_FOUND
                        && datos.cloudEntry(idMala) != null,
                "ball irreconstruible: NOT_FOUND y sigue en la nube");

        // holds: detecta por PokemobId y por el UUID de la entidad dentro de la ball.
        CompoundTag datosEntidad = CapturedMobItem.filledEntityData(
                CloudService.peek(server, datos.cloudEntry(id)));
        // `holds` is checked three ways: by PokemobId, by the entity UUID read from the peeked
        // ball's entity data, and with two random UUIDs that must both miss.
        MobDexSelfTest.check(CloudService.holds(server, datos.playerId, id, null)
                        && datosEntidad != null
                        && CloudService.holds(server, datos.playerId, null,
                                datosEntidad.m_128342_("UUID"))
                        && !CloudService.holds(server, datos.playerId,
                                UUID.randomUUID(), UUID.randomUUID()),
                "holds: encuentra por PokemobId y por UUID de entidad");

        // Vida: una ball de zombi sin atributos guardados tiene 20 de vida máxima.
        datos.m_77760_(false);
        ItemStack herida = zombieBall(server);
        CompoundTag stored = CapturedMobItem.storedData(herida);
        float max = PokemobHealth.maxHealth(stored);
        MobDexSelfTest.check(Math.abs(max - 20f) < 0.01f,
                "vida máxima de un zombi sin atributos guardados = 20 (" + max + ")");

        // Curación guardada: 2000 ticks (100 s) al porcentaje por segundo configurado.
        PokemobHealth.setHealth(stored, max / 2);
        // Half health is written back into the ball so `catchUp` has something to heal.
        CapturedMobItem.setStoredData(herida, stored);
        PokemobHealth.catchUp(herida, 2000, t);
        // Expected health is half of max plus max × (percent / 100) per second over 100 seconds,
        // capped at max. For example, at 0.2 %/s this gives 10 + 20 × 0.002 × 100 = 14.
        float esperada = (float) Math.min(max,
                max / 2 + max * (cfg.storedHealPercentPerSecond / 100.0) * 100);
        float obtenida = PokemobHealth.health(CapturedMobItem.storedData(herida));
        MobDexSelfTest.check(Math.abs(obtenida - esperada) < 0.01f,
                "catchUp: 100 s curan lo que tocaba (" + obtenida + " de " + max + ")");

        // Debilitada más tiempo que autoReviveAfterTicks: la revive el tiempo que pasó.
        Zombie muerto = EntityType.f_20501_.m_20615_(server.m_129783_());
        muerto.m_21153_(0);
        ItemStack debil = zombieBall(server);
        CapturedMobItem.storeFainted(debil, muerto);
        muerto.m_146870_();
        // The faint time is set to `t`, and `despues` lies 1000 ticks past `autoReviveAfterTicks`.
        // `catchUp` is given that whole gap, so the ball should come back unfainted with at least
        // 1 health.
        CapturedMobItem.setFaintedAt(debil, t);
        long despues = t + cfg.autoReviveAfterTicks + 1000;
        PokemobHealth.catchUp(debil, despues - t, despues);
        MobDexSelfTest.check(!CapturedMobItem.isFainted(debil)
                        && PokemobHealth.health(CapturedMobItem.storedData(debil)) >= 1f,
                "catchUp: debilitada más de un día revive");
    }

    /** Una ball llena con un zombi recién creado. */
    static ItemStack zombieBall(MinecraftServer server) {
        // The zombie is saved to a tag with its id set explicitly and then discarded, so only the
        // ball holds it. The cloud steps rely on each call giving a ball with a PokemobId of its
        // own.
        Zombie zombi = EntityType.f_20501_.m_20615_(server.m_129783_());
        CompoundTag datos = new CompoundTag();
        zombi.m_20240_(datos);
        datos.m_128359_("id", "minecraft:zombie");
        zombi.m_146870_();
        return CapturedMobItem.createFilled(ModItems.CAPTURED_MOB_HOSTILE.get(), datos,
                "minecraft:zombie", "entity.minecraft.zombie", "Zombie",
                "renterix:voxelball", null);
    }
}
