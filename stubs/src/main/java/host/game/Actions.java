// Stand-in host (not Minecraft): what a player does with mouse and keyboard, as typed lines.
package host.game;

import java.util.Comparator;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * {@code use}, {@code attack}, {@code look X Y Z | look ID}, {@code sneak on|off}, {@code slot N},
 * {@code tp X Y Z}, {@code entities}, {@code inv}, {@code advancements} (the criteria triggers fired for the player),
 * {@code nbt ID}, {@code hurt ID|me AMOUNT [BY]} (generic damage, or a hit by the living entity #BY), {@code curio TYPE}
 * (with Curios present: the held stack swapped into the first slot of that type, e.g. belt). Use and attack act on
 * what the crosshair is on: the
 * nearest pickable entity within reach, else the ground (the plane y = 0), else the air.
 */
final class Actions {
    /**
     * One reach serves entities and ground alike, whereas the game measures block reach and entity
     * reach apart.
     */
    private static final double REACH = 5.0;
    private final java.util.function.Supplier<ServerPlayer> players;

    Actions(java.util.function.Supplier<ServerPlayer> players) {
        this.players = players;
    }

    private ServerPlayer player() {
        return players.get();
    }

    /** Handles one action line; false when the line is not an action. */
    boolean handle(String[] w) {
        switch (w[0]) {
            case "use" -> use();
            case "attack" -> {
                Entity target = crosshairEntity();
                if (target == null) say("nothing to attack");
                else player().m_5706_(target);
            }
            case "look" -> {
                Vec3 at = w.length == 2 ? entityCenter(Integer.parseInt(w[1])) : vec(w, 1);
                if (at != null) lookAt(at);
            }
            case "sneak" -> player().m_20260_(w.length < 2 || w[1].equals("on"));
            case "slot" -> player().m_150109_().f_35977_ = Integer.parseInt(w[1]);
            case "tp" -> player().m_6034_(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            case "entities" -> entities();
            case "inv" -> inventory();
            case "curio" -> curio(w[1]);
            case "advancements" -> {
                for (var t : net.minecraft.advancements.CriteriaTriggers.all()) {
                    int n = t instanceof net.minecraft.advancements.critereon.PlayerTrigger p ? p.firedCount(player().m_20148_()) : 0;
                    if (n > 0) say("trigger " + t.getId() + " fired " + n);
                }
            }
            case "hurt" -> {
                Entity e = w[1].equals("me") ? player() : player().m_9236_().m_6815_(Integer.parseInt(w[1]));
                Entity by = w.length > 3 ? player().m_9236_().m_6815_(Integer.parseInt(w[3])) : null;
                var sources = player().m_9236_().m_269111_();
                if (e == null || (w.length > 3 && !(by instanceof LivingEntity))) say("no entity #" + (e == null ? w[1] : w[3]));
                else e.m_6469_(by instanceof LivingEntity l ? sources.m_269333_(l) : sources.m_269264_(), Float.parseFloat(w[2]));
            }
            case "nbt" -> {
                Entity e = player().m_9236_().m_6815_(Integer.parseInt(w[1]));
                CompoundTag tag = new CompoundTag();
                if (e != null) e.m_20240_(tag);
                say(e == null ? "no entity #" + w[1] : tag.toString());
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    private void use() {
        InteractionHand hand = InteractionHand.MAIN_HAND;
        Minecraft mc = Minecraft.m_91087_();
        var key = new InputEvent.InteractionKeyMappingTriggered(InputEvent.InteractionKeyMappingTriggered.Kind.USE_ITEM,
                mc.f_91066_.keyUse, hand);
        if (MinecraftForge.EVENT_BUS.post(key)) return;
        Entity target = crosshairEntity();
        if (target != null) {
            if (player().m_36157_(target, hand).m_19077_()) return;
        } else {
            BlockHitResult ground = crosshairGround();
            if (ground != null) {
                ItemStack stack = player().m_21120_(hand);
                if (!stack.m_41619_() && !player().m_36335_().m_41519_(stack.m_41720_())) {
                    // Both sides run in this process, so the client's copy of the item is used
                    // directly, its result unused, before the server's; the game instead sends the
                    // server a packet.
                    mc.f_91074_.m_21120_(hand).m_41720_().m_6225_(new UseOnContext(mc.f_91074_, hand, ground));
                    if (stack.m_41720_().m_6225_(new UseOnContext(player(), hand, ground)).m_19077_()) return;
                }
            }
        }
        ItemStack stack = player().m_21120_(hand);
        if (stack.m_41619_() || player().m_36335_().m_41519_(stack.m_41720_())) return;
        mc.f_91074_.m_21120_(hand).m_41720_().m_7203_(mc.f_91073_, mc.f_91074_, hand);
        ItemStack result = stack.m_41720_().m_7203_(player().m_9236_(), player(), hand).m_19095_();
        if (result != stack) player().m_21008_(hand, result);
    }

    private Entity crosshairEntity() {
        Vec3 eye = player().m_146892_();
        Vec3 end = eye.m_82549_(player().m_20154_().m_82490_(REACH));
        // The nearest overlapping entity to the player wins, with nothing checked for blocks in
        // the way, unlike the game's pick, which stops at the first block hit.
        return player().m_9236_().m_6249_(player(), new AABB(eye, end).m_82400_(1.0), Entity::m_6087_).stream()
                .filter(e -> e.m_20191_().m_82371_(eye, end).isPresent() || e.m_20191_().m_82390_(eye))
                .min(Comparator.comparingDouble(e -> e.m_20280_(player())))
                .orElse(null);
    }

    private BlockHitResult crosshairGround() {
        Vec3 eye = player().m_146892_();
        Vec3 look = player().m_20154_();
        if (look.f_82480_ >= 0) return null;
        // The ground hit comes from solving eye.y + t * look.y = 0, not from the game's block ray
        // trace; e.g. eyes at 1.62 looking straight down give t = 1.62, and the hit block is the
        // one at y = -1 under that point.
        double t = -eye.f_82480_ / look.f_82480_;
        if (t > REACH) return null;
        Vec3 hit = eye.m_82549_(look.m_82490_(t));
        BlockPos pos = new BlockPos((int) Math.floor(hit.f_82479_), -1, (int) Math.floor(hit.f_82481_));
        return new BlockHitResult(hit, Direction.UP, pos, false);
    }

    private Vec3 entityCenter(int id) {
        Entity e = player().m_9236_().m_6815_(id);
        if (e == null) say("no entity #" + id);
        return e == null ? null : e.m_20182_().m_82520_(0.0, e.m_20206_() * 0.5, 0.0);
    }

    private void lookAt(Vec3 at) {
        Vec3 d = at.m_82546_(player().m_146892_());
        double h = Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_);
        player().m_146922_((float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_)));
        player().m_146926_((float) -Math.toDegrees(Math.atan2(d.f_82480_, h)));
    }

    private void entities() {
        for (Entity e : player().m_9236_().m_6249_(player(), player().m_20191_().m_82400_(64.0), x -> true)) {
            Vec3 p = e.m_20182_();
            String hp = e instanceof LivingEntity l ? String.format(" hp %.1f/%.1f", l.m_21223_(), l.m_21233_()) : "";
            say(String.format("#%d %s \"%s\" at %.1f %.1f %.1f%s tags %s", e.m_19879_(),
                    BuiltInRegistries.f_256780_.m_7981_(e.m_6095_()), e.m_7755_().getString(),
                    p.f_82479_, p.f_82480_, p.f_82481_, hp, e.m_19880_()));
        }
    }

    /** Swaps the main-hand stack with the first Curios slot of the given type (e.g. belt): wears it, or takes it off. */
    private void curio(String type) {
        if (!ModList.get().isLoaded("curios")) {
            say("Curios is not present (start with --mods curios)");
            return;
        }
        ICuriosItemHandler slots = CuriosApi.getCuriosInventory(player()).orElseThrow();
        ItemStack worn = slots.getStack(type, 0);
        slots.setStack(type, 0, player().m_21120_(InteractionHand.MAIN_HAND));
        player().m_21008_(InteractionHand.MAIN_HAND, worn);
        ItemStack now = slots.getStack(type, 0);
        say("curios " + type + ": " + (now.m_41619_() ? "empty" : now.m_41786_().getString()));
    }

    private void inventory() {
        Inventory inv = player().m_150109_();
        say("selected slot " + inv.f_35977_);
        for (int i = 0; i < inv.f_35974_.size(); i++) {
            ItemStack s = inv.f_35974_.get(i);
            if (s.m_41619_()) continue;
            say(String.format("slot %d: %d x %s \"%s\"%s", i, s.m_41613_(), BuiltInRegistries.f_257033_.m_7981_(s.m_41720_()),
                    s.m_41786_().getString(), s.m_41783_() == null ? "" : " " + s.m_41783_()));
        }
    }

    private static Vec3 vec(String[] w, int from) {
        return new Vec3(Double.parseDouble(w[from]), Double.parseDouble(w[from + 1]), Double.parseDouble(w[from + 2]));
    }

    static void say(String text) {
        System.out.println("[host] " + text);
    }
}
