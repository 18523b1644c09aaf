package com.renterix.mobdex;

import com.renterix.GottaCatchemall;
import com.renterix.backup.PokemobBackups;
import com.renterix.belt.BeltInventory;
import com.renterix.belt.BeltNetwork;
import com.renterix.config.CaptureConfig;
import com.renterix.heal.PokemobHealth;
import com.renterix.item.CapturedMobItem;

import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * La nube: un mob a salvo, guardado como su ball íntegra, así que sacarla
 * vuelve a ser esa misma ball.
 *
 * <p>La lógica vive en métodos estáticos sobre estructuras pequeñas y se prueba
 * sola ({@link CloudSelfTest}); los métodos públicos solo conectan eso con el
 * inventario real. Si una ball no se puede reconstruir, se conserva en la nube.
 */
public final class CloudService {

    private CloudService() {}

    /* ---------------- Resultado ---------------- */

    record Outcome(CloudResult result, @Nullable ItemStack moved) {
        static Outcome of(CloudResult result) {
            return new Outcome(result, null);
        }

        @Nullable
        public ItemStack moved() {
            return moved;
        }
    }

    /* ---------------- API pública (servidor) ---------------- */

    /** Sube a la nube la ball colocada en {@code source}, borrándola de allí. */
    public static CloudResult deposit(ServerPlayer player, ItemStack source, Runnable clearSource, long expectedRevision) {
        MobData data = MobData.get(player.f_8924_, player.m_20148_());
        Outcome out = depositCore(player.f_8924_, data, source, clearSource, expectedRevision,
                player.m_9236_().m_46467_());
        after(player, out, "cloud_in");
        return out.result();
    }

    /** Saca de la nube el mob {@code pokemobId} y lo pone en el inventario. */
    public static CloudResult withdrawToInventory(ServerPlayer player, UUID pokemobId, long expectedRevision) {
        MobData data = MobData.get(player.f_8924_, player.m_20148_());
        Inventory inv = player.m_150109_();
        Outcome out = takeCore(player.f_8924_, data, pokemobId, expectedRevision,
                player.m_9236_().m_46467_(), CloudResult.INVENTORY_FULL,
                () -> inv.m_36062_() >= 0, inv::m_36054_);
        after(player, out, "cloud_out");
        return out.result();
    }

    /** Saca de la nube el mob {@code pokemobId} y lo pone en el Cinturón. */
    public static CloudResult withdrawToBelt(ServerPlayer player, UUID pokemobId, long expectedRevision) {
        MobData data = MobData.get(player.f_8924_, player.m_20148_());
        ItemStack belt = BeltNetwork.findBelt(player);
        Outcome out = toBeltCore(player.f_8924_, data, pokemobId, belt, expectedRevision,
                player.m_9236_().m_46467_());
        after(player, out, "cloud_out");
        return out.result();
    }

    /** Intercambia el mob {@code pokemobId} de la nube con la ball del hueco del Cinturón. */
    public static CloudResult swapWithBelt(ServerPlayer player, UUID pokemobId, int beltIndex,
                                           long expectedRevision) {
        MobData data = MobData.get(player.f_8924_, player.m_20148_());
        ItemStack belt = BeltNetwork.findBelt(player);
        // The slot's ball is copied before the swap replaces it, for the "cloud_in" backup. With
        // no Belt this is empty, and swapCore answers NO_BELT.
        ItemStack fromBelt = belt.m_41619_() ? ItemStack.f_41583_ : BeltInventory.get(belt, beltIndex).m_41777_();
        Outcome out = swapCore(player.f_8924_, data, pokemobId, belt, beltIndex, expectedRevision,
                player.m_9236_().m_46467_());
        after(player, out, "cloud_out");
        // after() backs up only the ball that left the cloud. The one that went in is recorded
        // here.
        if (out.result().ok()) PokemobBackups.record(player, fromBelt,
                null, "cloud_in");
        return out.result();
    }

    /** Los mobs de la nube del jugador, en una copia inmutable. */
    public static List<CloudEntry> list(ServerPlayer player) {
        return List.copyOf(MobData.get(player.f_8924_, player.m_20148_()).cloud());
    }

    /** Un mob concreto, o null. */
    @Nullable
    public static CloudEntry find(ServerPlayer player, UUID pokemobId) {
        return MobData.get(player.f_8924_, player.m_20148_()).cloudEntry(pokemobId);
    }

    /** Reconstruye la ball para pintarla sin sacarla de la nube. */
    public static ItemStack peek(MinecraftServer server, CloudEntry entry) {
        return loadBall(server, entry.ball);
    }

    /** Capacidad total de la nube (como mínimo 1). */
    public static int capacity() {
        // A configured cap of 0 or below counts as 1.
        return Math.max(1, CaptureConfig.get().cloudCapacity);
    }

    /**
     * ¿Guarda ya este jugador en la nube un mob con {@code pokemobId} o que sea
     * la entidad {@code entityUuid}?
     */
    public static boolean holds(MinecraftServer server, java.util.UUID playerId,
                                @Nullable java.util.UUID pokemobId, @Nullable java.util.UUID entityUuid) {
        MobData data = MobData.get(server, playerId);
        for (CloudEntry entry : data.cloud()) {
            // The PokemobId match is a plain compare. The entity-UUID match rebuilds each stored
            // ball, costing one load per entry.
            if (pokemobId != null && pokemobId.equals(entry.pokemobId)) return true;
            if (entityUuid != null) {
                ItemStack ball = loadBall(server, entry.ball);
                CompoundTag snap = CapturedMobItem.filledEntityData(ball);
                if (snap != null && snap.m_128403_("UUID")
                        && entityUuid.equals(snap.m_128342_("UUID"))) return true;
            }
        }
        return false;
    }

    /* ---------------- Mensajes y respaldo ---------------- */

    private static void after(ServerPlayer player, Outcome out, String reason) {
        // Backup and log happen only on OK with a moved ball, so refusals leave no record.
        if (out.result().ok() && out.moved() != null) {
            PokemobBackups.record(player, out.moved(), null, reason);
            GottaCatchemall.LOG.info("[{}] Nube: {} {} {}",
                    GottaCatchemall.MOD_NAME, player.m_36316_().getName(), reason,
                    CapturedMobItem.pokemobId(out.moved()));
        }
    }

    /* ---------------- Operaciones de la nube ---------------- */

    /** Comprobaciones comunes: mobDex activa, acceso en {@code ANYWHERE}, jugador editable, revisión al día. */
    @Nullable
    static CloudResult checkCommon(MobData data, long expectedRevision) {
        CaptureConfig config = CaptureConfig.get();
        // Check order decides which result wins when several apply: DISABLED, then NO_ACCESS, then
        // read-only, then CONFLICT.
        if (!config.mobdexEnabled) return CloudResult.DISABLED;
        // Only ANYWHERE passes; every other mode gives NO_ACCESS.
        if (config.cloudAccessMode() != CaptureConfig.CloudAccess.ANYWHERE) return CloudResult.NO_ACCESS;
        if (data.readOnly()) return CloudResult.DISABLED;
        // A negative expectedRevision skips this check. Any other value must equal the current
        // revision exactly.
        if (expectedRevision >= 0 && expectedRevision != data.revision()) return CloudResult.CONFLICT;
        return null;
    }

    /**
     * Sube un mob a la nube. La ball sale de {@code source} (clearSource la
     * vacía) y se guarda entera. Devuelve la copia subida en {@link Outcome#moved}.
     */
    static Outcome depositCore(MinecraftServer server, MobData data, ItemStack source,
                               Runnable clearSource, long expectedRevision, long gameTime) {
        CloudResult common = checkCommon(data, expectedRevision);
        if (common != null) return Outcome.of(common);
        if (!CapturedMobItem.isFilledBall(source)) return Outcome.of(CloudResult.NOT_FILLED);

        UUID id = CapturedMobItem.ensurePokemobId(source);
        if (id == null) return Outcome.of(CloudResult.NOT_FILLED);
        // Duplicate is checked before capacity, so a ball already in a full cloud reports
        // DUPLICATE, not CLOUD_FULL.
        if (data.cloudEntry(id) != null) return Outcome.of(CloudResult.DUPLICATE);
        if (data.cloud().size() >= capacity()) return Outcome.of(CloudResult.CLOUD_FULL);

        // Only one ball is stored even if the source stack holds more. What happens to the rest is
        // up to clearSource.
        ItemStack moved = source.m_41777_();
        moved.m_41764_(1);
        CompoundTag ball = saveBall(server, moved);
        // The entry is added before clearSource runs, so the source is only emptied once the cloud
        // holds the ball.
        data.cloud().add(new CloudEntry(id, ball, gameTime, System.currentTimeMillis()));
        clearSource.run();
        data.changed();
        return new Outcome(CloudResult.OK, moved);
    }

    /**
     * Saca un mob de la nube por {@code pokemobId}. El sitio de destino y la
     * escritura los da quien llama: {@code hasRoom}/{@code place}. Si el sitio no
     * está libre o la escritura falla, el mob sigue en la nube.
     */
    static Outcome takeCore(MinecraftServer server, MobData data, UUID pokemobId, long expectedRevision,
                            long gameTime, CloudResult fullResult, BooleanSupplier hasRoom,
                            Predicate<ItemStack> place) {
        CloudResult common = checkCommon(data, expectedRevision);
        if (common != null) return Outcome.of(common);

        CloudEntry entry = data.cloudEntry(pokemobId);
        if (entry == null) return Outcome.of(CloudResult.NOT_FOUND);

        // Rebuilding comes before the room check. A ball that cannot be rebuilt reports NOT_FOUND
        // and stays stored even when there is no room.
        ItemStack ball = rebuild(server, entry);
        if (ball == null) return Outcome.of(CloudResult.NOT_FOUND);

        if (!hasRoom.getAsBoolean()) return Outcome.of(fullResult);

        // Catch-up runs before moved is copied, so the copy and the placed ball show the same
        // health. Elapsed is game time since upload: uploaded at 1000 and taken at 3000 gives 2000
        // ticks.
        PokemobHealth.catchUp(ball, gameTime - entry.cloudAtGameTime, gameTime);
        // moved is copied before place, so the caller gets the ball as it was whatever place does
        // to the stack.
        ItemStack moved = ball.m_41777_();
        if (!place.test(ball)) return Outcome.of(fullResult);

        // The entry leaves the cloud only after place reports success. Every earlier return leaves
        // it stored.
        data.cloud().remove(entry);
        data.changed();
        return new Outcome(CloudResult.OK, moved);
    }

    /** Saca un mob de la nube directamente al Cinturón. */
    static Outcome toBeltCore(MinecraftServer server, MobData data, UUID pokemobId, ItemStack belt,
                              long expectedRevision, long gameTime) {
        CloudResult common = checkCommon(data, expectedRevision);
        if (common != null) return Outcome.of(common);
        // checkCommon runs first so that DISABLED, NO_ACCESS and CONFLICT outrank NO_BELT.
        // takeCore repeats the same checks.
        if (belt.m_41619_()) return Outcome.of(CloudResult.NO_BELT);
        return takeCore(server, data, pokemobId, expectedRevision, gameTime, CloudResult.BELT_FULL,
                () -> !BeltInventory.isFull(belt),
                ball -> BeltInventory.add(belt, ball));
    }

    /**
     * Intercambia el mob {@code pokemobId} de la nube con la ball del hueco
     * {@code beltIndex} del Cinturón: el de la nube al hueco y el del hueco a la
     * nube, en la misma posición de la lista, las dos con su identidad. Si algo
     * falla (hueco fuera de rango, ball vacía, PokemobId repetido) no cambia nada.
     */
    static Outcome swapCore(MinecraftServer server, MobData data, UUID pokemobId, ItemStack belt,
                            int beltIndex, long expectedRevision, long gameTime) {
        CloudResult common = checkCommon(data, expectedRevision);
        if (common != null) return Outcome.of(common);

        CloudEntry entry = data.cloudEntry(pokemobId);
        if (entry == null) return Outcome.of(CloudResult.NOT_FOUND);

        ItemStack fromCloud = rebuild(server, entry);
        if (fromCloud == null) return Outcome.of(CloudResult.NOT_FOUND);
        if (belt.m_41619_()) return Outcome.of(CloudResult.NO_BELT);
        // An index outside the Belt reports NOT_FOUND, the same as a missing cloud entry.
        if (beltIndex < 0 || beltIndex >= BeltInventory.size(belt)) return Outcome.of(CloudResult.NOT_FOUND);

        ItemStack fromBelt = BeltInventory.get(belt, beltIndex);
        if (!CapturedMobItem.isFilledBall(fromBelt)) return Outcome.of(CloudResult.NOT_FILLED);
        UUID beltId = CapturedMobItem.ensurePokemobId(fromBelt);
        if (beltId == null) return Outcome.of(CloudResult.NOT_FILLED);
        // Every check above returns before anything changes, so a refused swap leaves cloud and
        // Belt as they were.
        if (data.cloudEntry(beltId) != null) return Outcome.of(CloudResult.DUPLICATE);

        // Only the cloud ball is caught up. The Belt ball goes up as it is, and its cloud clock
        // starts at gameTime.
        PokemobHealth.catchUp(fromCloud, gameTime - entry.cloudAtGameTime, gameTime);
        // The slot's ball is saved before replace overwrites that slot.
        CompoundTag savedBelt = saveBall(server, fromBelt);
        ItemStack moved = fromCloud.m_41777_();

        BeltInventory.replace(belt, beltIndex, fromCloud);
        // set at the same index keeps list order and size, so a swap never needs a capacity check.
        int at = data.cloud().indexOf(entry);
        data.cloud().set(at, new CloudEntry(beltId, savedBelt, gameTime, System.currentTimeMillis()));
        data.changed();
        return new Outcome(CloudResult.OK, moved);
    }

    /**
     * Devuelve la ball lista para sacar. Si no se puede (el item ya no existe),
     * NO la borra: queda en la nube y se loguea.
     */
    @Nullable
    static ItemStack rebuild(MinecraftServer server, CloudEntry entry) {
        ItemStack ball = loadBall(server, entry.ball);
        if (ball.m_41619_() || !CapturedMobItem.isFilledBall(ball)) {
            GottaCatchemall.LOG.error(
                    "[{}] Nube: la ball {} no se puede reconstruir (¿falta el item?); se conserva",
                    GottaCatchemall.MOD_NAME, entry.pokemobId);
            // Returning null never removes the entry. Callers answer NOT_FOUND and the ball stays
            // stored.
            return null;
        }
        return ball;
    }

    /** La ball en formato guardado de ItemStack. */
    static CompoundTag saveBall(MinecraftServer server, ItemStack stack) {
        return stack.m_41739_(new CompoundTag());
    }

    /** Al revés, sobre una copia del tag. Un tag roto da una ItemStack vacía. */
    static ItemStack loadBall(MinecraftServer server, CompoundTag tag) {
        return ItemStack.m_41712_(tag.m_6426_());
    }
}
