package com.renterix.mobdex;

import com.renterix.belt.BeltInventory;
import com.renterix.config.CaptureConfig;
import com.renterix.item.CapturedMobItem;
import com.renterix.reg.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Prueba de los equipos: el plan de carga sin Minecraft, y la edición, la persistencia y
 * «Load Team» con las operaciones {@code *Core}.
 */
final class TeamSelfTest {

    private TeamSelfTest() {}

    static void run(MinecraftServer server) {
        CaptureConfig cfg = CaptureConfig.get();
        // Se guarda la configuración para restaurarla al final, pase lo que pase.
        int maxTeams = cfg.maxTeams;
        // maxTeams is saved as well because edit changes it. The finally block restores all three
        // values even if a check throws.
        int capacity = cfg.cloudCapacity;
        int slots = cfg.beltSlots;
        try {
            // The checks are written for seven lanes: edit expects a team of seven to be full.
            cfg.beltSlots = 7;
            cfg.cloudCapacity = 300;
            plan();
            edit(server);
            load(server);
        } finally {
            cfg.maxTeams = maxTeams;
            cfg.cloudCapacity = capacity;
            cfg.beltSlots = slots;
        }
    }

    private static UUID id() {
        return UUID.randomUUID();
    }

    // ----- El plan sin Minecraft -----

    private static void plan() {
        // The ids are random on every run, so no check depends on specific values.
        UUID a = id(), b = id(), c = id(), x = id(), y = id();

        // Uno en la mochila y otro en la Cloud, en el orden del equipo.
        TeamLoadPlan p = TeamLoadPlan.plan(List.of(a, b),
                Map.of(a, TeamLoadPlan.Where.INVENTORY, b, TeamLoadPlan.Where.CLOUD),
                List.of(), 7, 0, 0);
        // Nothing sits on the Belt and nothing is displaced, so zero free bag and Cloud slots do
        // not abort.
        MobDexSelfTest.check(!p.aborted && p.belt.size() == 2
                        && p.belt.get(0).id().equals(a) && p.belt.get(1).id().equals(b)
                        && p.toInventory.isEmpty() && p.toCloud.isEmpty(),
                "plan: con sitio, en el orden del equipo");

        // El desplazado baja al hueco libre del inventario.
        p = TeamLoadPlan.plan(List.of(a), Map.of(a, TeamLoadPlan.Where.CLOUD, x, TeamLoadPlan.Where.BELT),
                List.of(x), 7, 1, 0);
        // x is displaced, and invRoom = 1 + 0 from the free slot.
        MobDexSelfTest.check(!p.aborted && p.toInventory.equals(List.of(x)) && p.toCloud.isEmpty(),
                "plan: lo desplazado va al inventario");

        // El hueco que deja un miembro de la mochila se usa antes que la Cloud.
        p = TeamLoadPlan.plan(List.of(a),
                Map.of(a, TeamLoadPlan.Where.INVENTORY, x, TeamLoadPlan.Where.BELT, y, TeamLoadPlan.Where.BELT),
                List.of(x, y), 7, 0, 1);
        // invRoom = 0 + 1 for a, which leaves the bag, and cloudRoom = 1. x goes to the bag and y
        // goes to the Cloud, since 1 ≤ 1.
        MobDexSelfTest.check(!p.aborted && p.toInventory.equals(List.of(x)) && p.toCloud.equals(List.of(y)),
                "plan: el hueco que deja un miembro del inventario se usa; el resto desborda a la nube");

        // Aborto cuando le falta sitio a lo desplazado.
        p = TeamLoadPlan.plan(List.of(a), Map.of(a, TeamLoadPlan.Where.BELT, x, TeamLoadPlan.Where.BELT),
                List.of(x, a), 7, 0, 0);
        // a is already loaded, so only x is displaced. invRoom and cloudRoom are both 0, and 1 > 0
        // aborts.
        MobDexSelfTest.check(p.aborted, "plan: sin sitio para lo desplazado = abortado");

        // Suelto y faltante se saltan sin error; un Belt ya cargado con el equipo no cambia.
        p = TeamLoadPlan.plan(List.of(a, b, c),
                Map.of(a, TeamLoadPlan.Where.LOOSE, c, TeamLoadPlan.Where.BELT),
                List.of(c), 7, 0, 0);
        // b has no map entry and becomes MISSING. Skipped entries keep team order, which is why
        // LOOSE comes before MISSING. c is already on the Belt, so nothing is displaced.
        MobDexSelfTest.check(!p.aborted && p.belt.size() == 1
                        && p.skipped.size() == 2
                        && p.skipped.get(0).reason() == TeamLoadPlan.Skip.LOOSE
                        && p.skipped.get(1).reason() == TeamLoadPlan.Skip.MISSING
                        && p.unchanged(List.of(c)),
                "plan: suelto y faltante se saltan; el Belt ya cargado no cambia");

        // Más miembros que carriles: el que no cabe se salta, y al quedar desplazado sin sitio se aborta.
        p = TeamLoadPlan.plan(List.of(a, b, c),
                Map.of(a, TeamLoadPlan.Where.BELT, b, TeamLoadPlan.Where.BELT, c, TeamLoadPlan.Where.BELT),
                List.of(a, b, c), 2, 0, 0);
        // With 2 lanes, c becomes NO_ROOM. c was on the Belt, so it is displaced with 0 room, and
        // the plan aborts.
        MobDexSelfTest.check(p.aborted && p.skipped.size() == 1
                        && p.skipped.get(0).reason() == TeamLoadPlan.Skip.NO_ROOM,
                "plan: más miembros que el Belt = NO_ROOM");
    }

    // ----- Edición y persistencia con *Core -----

    private static void edit(MinecraftServer server) {
        CaptureConfig cfg = CaptureConfig.get();
        MobData d = MobData.get(server, UUID.randomUUID());
        List<UUID> seven = new ArrayList<>();
        for (int i = 0; i < 7; i++) seven.add(id());

        // Crear, con -1 como revisión.
        TeamService.Created t = TeamService.createCore(d, "Rojo", seven, -1, 1L);
        MobDexSelfTest.check(t.result() == TeamResult.OK && d.team(t.teamId()).members().size() == 7, "equipo de 7 miembros");
        UUID red = t.teamId();
        MobDexSelfTest.check(TeamService.addCore(d, red, id(), -1, 2L) == TeamResult.TEAM_FULL,
                "el octavo no entra (TEAM_FULL)");
        MobDexSelfTest.check(TeamService.createCore(d, "Azul", List.of(seven.get(0), seven.get(0)), -1, 2L)
                        .result() == TeamResult.DUPLICATE_IN_TEAM,
                "un repetido en el mismo equipo no (DUPLICATE_IN_TEAM)");
        // "  " strips to empty. "a" repeated 25 times is one code point over NAME_MAX.
        MobDexSelfTest.check(TeamService.createCore(d, "  ", List.of(), -1, 2L).result() == TeamResult.INVALID_NAME
                        && TeamService.createCore(d, "a".repeat(25), List.of(), -1, 2L).result() == TeamResult.INVALID_NAME,
                "nombre vacío o de 25 caracteres no (INVALID_NAME)");
        // This expects the uniqueness check to use the case-insensitive key.
        MobDexSelfTest.check(TeamService.createCore(d, "ROJO", List.of(), -1, 2L).result() == TeamResult.NAME_TAKEN,
                "nombre repetido sin distinguir mayúsculas no (NAME_TAKEN)");
        // This expects a rename differing only in case to succeed, which means the team's own name
        // does not block it.
        MobDexSelfTest.check(TeamService.renameCore(d, red, "rojo", -1, 3L) == TeamResult.OK
                        && "rojo".equals(d.team(red).name()),
                "renombrar a su mismo nombre sí");
        // Una revisión que no es la actual da CONFLICT.
        MobDexSelfTest.check(TeamService.createCore(d, "Verde", List.of(seven.get(0)), d.revision() + 1, 3L)
                        .result() == TeamResult.CONFLICT,
                "revisión vieja (CONFLICT)");

        // Duplicar: la copia se llama "X (2)" y lleva los mismos miembros.
        TeamService.Created copy = TeamService.duplicateCore(d, red, -1, 4L);
        // The copy takes the current name "rojo", the one set by the rename above.
        MobDexSelfTest.check(copy.result() == TeamResult.OK
                        && "rojo (2)".equals(d.team(copy.teamId()).name())
                        && d.team(copy.teamId()).members().equals(seven),
                "duplicar: \"rojo (2)\" con los mismos miembros");
        // Al nombre le caben 24 letras y el sufijo 4: se recorta la base y el resultado cabe.
        String longCopy = TeamService.copyName(d, "a".repeat(24));
        // The suffix " (2)" is 4 characters, so the base is cut to 20 letters: 20 + 4 = 24.
        MobDexSelfTest.check(longCopy.length() == 24 && longCopy.endsWith(" (2)"),
                "copia de un nombre largo recortada a 24");

        // Reordenar, quitar, favorito, borrar.
        MobDexSelfTest.check(TeamService.moveCore(d, red, 6, 0, -1, 5L) == TeamResult.OK
                        && d.team(red).members().get(0).equals(seven.get(6)),
                "reordenar");
        // seven.get(3) is still in the team after the move, so the size goes from 7 to 6.
        MobDexSelfTest.check(TeamService.removeCore(d, red, seven.get(3), -1, 5L) == TeamResult.OK
                        && d.team(red).members().size() == 6,
                "quitar un miembro");
        MobDexSelfTest.check(TeamService.favoriteCore(d, red, true, -1, 5L) == TeamResult.OK
                        && d.team(red).favorite(),
                "favorito");
        // After deleting the copy only red remains. That is why a limit of 2 below allows exactly
        // one more team.
        MobDexSelfTest.check(TeamService.deleteCore(d, copy.teamId(), -1) == TeamResult.OK
                        && d.team(copy.teamId()) == null && d.teams().size() == 1,
                "borrar un equipo");

        // El tope de equipos.
        cfg.maxTeams = 2;
        MobDexSelfTest.check(TeamService.createCore(d, "Dos", List.of(), -1, 6L).result() == TeamResult.OK
                        && TeamService.createCore(d, "Tres", List.of(), -1, 6L).result() == TeamResult.TEAM_LIMIT,
                "tope de equipos (TEAM_LIMIT)");
        // This raises the limit for the rest of the test. The finally block in run restores the
        // configured value anyway.
        cfg.maxTeams = 10;

        // Ida y vuelta por el NBT.
        MobData back = MobData.load(d.playerId, d.m_7176_(new CompoundTag()));
        Team r = back.team(red);
        MobDexSelfTest.check(r != null && "rojo".equals(r.name()) && r.favorite()
                        && r.members().equals(d.team(red).members()),
                "los equipos se guardan y se cargan");
        d.m_77760_(false);
    }

    // ----- Load Team con objetos de verdad -----

    private static void load(MinecraftServer server) {
        CaptureConfig cfg = CaptureConfig.get();
        long t = server.m_129783_().m_46467_();
        MobData d = MobData.get(server, UUID.randomUUID());
        List<String> backups = new ArrayList<>();

        ItemStack belt = new ItemStack(ModItems.BELT.get());
        ItemStack x = CloudSelfTest.zombieBall(server); // ya en el Belt
        ItemStack a = CloudSelfTest.zombieBall(server); // en la mochila
        ItemStack b = CloudSelfTest.zombieBall(server); // en la Cloud
        UUID ix = CapturedMobItem.pokemobId(x), ia = CapturedMobItem.pokemobId(a), ib = CapturedMobItem.pokemobId(b);
        BeltInventory.add(belt, x);
        NonNullList<ItemStack> inv = NonNullList.m_122780_(36, ItemStack.f_41583_);
        // Every slot is filled, so the only free bag slot is the one a leaves at index 5. Finding
        // x there proves the displaced capture used that slot.
        for (int i = 0; i < 36; i++) inv.set(i, new ItemStack(Items.f_42329_));
        inv.set(5, a);
        CloudService.depositCore(server, d, b, () -> {}, -1, t);

        // Equipo [a, b, uno que no existe].
        UUID team = TeamService.createCore(d, "Carga", List.of(ia, ib, id()), -1, 1L).teamId();
        // The third id exists nowhere, so it becomes MISSING and the result is PARTIAL.
        // toInventory is 1 with a full bag because a leaves its slot.
        TeamService.LoadReport r = TeamService.loadCore(server, d, team, belt, inv, -1, t, (s, why) -> backups.add(why));
        // The Belt ends as [a, b] in team order. The one callback is expected to report
        // "cloud_out" for b.
        MobDexSelfTest.check(r.result() == TeamResult.PARTIAL && r.loaded() == 2
                        && r.skipped().size() == 1 && r.toInventory() == 1 && r.toCloud() == 0,
                "cargar: 2 entran, 1 falta, el del Belt va al hueco que dejó uno del inventario");
        // x sale del Belt, entra en el hueco de a y no toca la Cloud.
        MobDexSelfTest.check(BeltInventory.size(belt) == 2
                        && ia.equals(CapturedMobItem.pokemobId(BeltInventory.get(belt, 0))) // a, no x: va por carril
                        && ib.equals(CapturedMobItem.pokemobId(BeltInventory.get(belt, 1)))
                        && ix.equals(CapturedMobItem.pokemobId(inv.get(5))) // x ocupa el hueco de a
                        && d.cloudEntry(ib) == null
                        && backups.equals(List.of("cloud_out")),
                "Belt = equipo en orden, desplazado al inventario, sale de la nube");

        // Cargar otra vez el mismo equipo no cambia nada, ni la revisión.
        long rev = d.revision();
        // The missing member is still skipped, so the result is PARTIAL again, but the revision
        // must stay the same.
        MobDexSelfTest.check(TeamService.loadCore(server, d, team, belt, inv, -1, t, (s, why) -> {}).result()
                        == TeamResult.PARTIAL && d.revision() == rev,
                "cargar lo ya cargado no cambia nada");

        // Aborta: con el Belt [a, b] y el equipo [x], a cabe en el hueco de x, pero b no cabe en la
        // Cloud llena.
        UUID onlyX = TeamService.createCore(d, "Solo X", List.of(ix), -1, 2L).teamId();
        // This deposit leaves the Cloud non-empty, so setting the capacity to its size leaves zero
        // free slots.
        CloudService.depositCore(server, d, CloudSelfTest.zombieBall(server), () -> {}, -1, t);
        cfg.cloudCapacity = d.cloud().size(); // Cloud llena
        List<ItemStack> beltBefore = BeltInventory.contents(belt);
        // The Belt is [a, b] and the team is [x]. x leaves bag slot 5, a takes it, and b finds no
        // Cloud room, so the load aborts.
        TeamService.LoadReport ab = TeamService.loadCore(server, d, onlyX, belt, inv, -1, t, (s, why) -> {});
        // The capacity is restored at once so the following loads have Cloud room.
        cfg.cloudCapacity = 300;
        MobDexSelfTest.check(ab.result() == TeamResult.LOAD_ABORTED && BeltInventory.size(belt) == beltBefore.size()
                        && ix.equals(CapturedMobItem.pokemobId(inv.get(5))), // x sigue en el mismo hueco
                "sin sitio: LOAD_ABORTED y nada se mueve");

        // Con sitio en la Cloud: a va al hueco de x en la mochila y b desborda a la Cloud.
        backups.clear();
        TeamService.LoadReport ov = TeamService.loadCore(server, d, onlyX, belt, inv, -1, t, (s, why) -> backups.add(why));
        // The Cloud holds the filler from the aborted case plus b, for a size of 2. a lands in
        // slot 5 and is checked only as a capture.
        MobDexSelfTest.check(ov.result() == TeamResult.OK && ov.toInventory() == 1 && ov.toCloud() == 1
                        && BeltInventory.size(belt) == 1 && ix.equals(CapturedMobItem.pokemobId(BeltInventory.get(belt, 0)))
                        && inv.get(5).m_41720_() instanceof CapturedMobItem
                        && d.cloud().size() == 2
                        && backups.equals(List.of("cloud_in")),
                "desplazados: uno al hueco del inventario y otro a la nube");

        // Ningún miembro disponible: no se toca el Belt.
        UUID nobody = TeamService.createCore(d, "Nadie", List.of(id()), -1, 3L).teamId();
        // The only member is unknown, so the Belt keeps x.
        MobDexSelfTest.check(TeamService.loadCore(server, d, nobody, belt, inv, -1, t, (s, why) -> {}).result()
                        == TeamResult.NONE_AVAILABLE && BeltInventory.size(belt) == 1,
                "ningún miembro disponible: no se toca el Belt");
        // Sin Belt puesto.
        MobDexSelfTest.check(TeamService.loadCore(server, d, onlyX, ItemStack.f_41583_, inv, -1, t, (s, why) -> {}).result()
                        == TeamResult.NO_BELT,
                "sin Belt (NO_BELT)");

        d.m_77760_(false);
    }
}
