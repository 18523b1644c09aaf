/*
 * Resolves a ball entity striking a living target on the server and plays out the capture over
 * later ticks. handle rejects players, Cobblemon Pokémon, targets already in a session and owned
 * targets, then asks CaptureManager.resolve for an outcome. It then breaks the ball, bounces it
 * with a counter kept in the ball's entity tags, or starts a Session. ServerTickTasks steps each
 * Session once per tick through absorb, drop, shakes, verdict and epilogue. BUSY_BALLS and
 * BUSY_TARGETS are shared between handle and Session: ids are added when a session starts and
 * removed only in finish or clear.
 */
package com.renterix.capture;

import com.renterix.GottaCatchemall;
import com.renterix.anim.CaptureFx;
import com.renterix.anim.ServerTickTasks;
import com.renterix.backup.PokemobBackups;
import com.renterix.config.CaptureConfig;
import com.renterix.entity.VoxelballEntity;
import com.renterix.item.CapturedMobItem;
import com.renterix.mobdex.DexService;
import com.renterix.owner.OwnerSystem;
import com.renterix.owner.PokemobBehavior;
import com.renterix.reg.ModItems;
import com.renterix.reg.ModSounds;
import com.renterix.util.Sounds;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Captura de mobs con bolas: resuelve el resultado con CaptureManager y anima la
 * sesión (absorción, caída, sacudidas y veredicto). Las bolas de Cobblemon usan
 * su CAPTURE_STATE nativo; las Voxelball su propio forcejeo.
 */
public final class CaptureHandler {
    /**
     * Ticks between shakes, counted from session start including the absorb phase; shakes fire
     * when tick is a positive multiple of 18, and totalTicks reserves one interval per shake plus
     * one extra.
     */
    private static final int SHAKE_INTERVAL = 18;

    // tag del ball con el número de rebotes contra jefes (renterix_bounces:N)
    private static final String BOUNCE_TAG_PREFIX = "renterix_bounces:";

    /** Ticks de epílogo tras el veredicto (estilo Cobblemon). */
    private static final int EPILOGUE_TICKS = 12;
    /** Fase pull: el mob es arrastrado hacia la bola. */
    private static final int ABSORB_TICKS = 14;
    /** Fase de caída hacia el suelo. */
    private static final int DROP_TICKS = 6;
    /** Reposo sobre la superficie. */
    private static final double BALL_GROUND_OFFSET = 0.15;
    /** Profundidad máxima del rayo que busca el suelo bajo la bola. */
    private static final double GROUND_SEARCH_DEPTH = 12.0;

    /** Entity ids en plena sesión de captura. */
    private static final Set<Integer> BUSY_BALLS = new HashSet<>();
    /**
     * Ids of targets inside a session; handle returns false for them, so a second ball hitting the
     * same mob is not consumed.
     */
    private static final Set<Integer> BUSY_TARGETS = new HashSet<>();

    private CaptureHandler() {}

    public static boolean ownsBall(Entity ball) {
        // The id compared is the value of m_19879_ stored by startSession; the isEmpty test only
        // skips the lookup when no session runs.
        return !BUSY_BALLS.isEmpty() && BUSY_BALLS.contains(ball.m_19879_());
    }

    public static boolean isTargetBusy(Entity target) {
        return !BUSY_TARGETS.isEmpty() && BUSY_TARGETS.contains(target.m_19879_());
    }

    /** Suelta todas las sesiones registradas. */
    public static void clear() {
        // Only forgets the ids; it does not restore any mob or stop scheduled sessions, which
        // still remove their own ids in finish.
        BUSY_BALLS.clear();
        BUSY_TARGETS.clear();
    }

    /**
     * La bola impactó a la criatura: resuelve la captura. Devuelve true si la bola
     * queda consumida por este manejo (rotura, rebote o sesión de captura).
     */
    public static boolean handle(Entity ballEntity, LivingEntity target) {
        // Off the server level nothing is resolved and false is returned, so the ball is not
        // consumed here.
        if (ballEntity.m_9236_() instanceof ServerLevel level) {
            if (!(target instanceof Player) && target.m_6084_()) {
                if (CobblemonCompat.isPokemon(target)) {
                    return false;
                }
                if (isTargetBusy(target)) {
                    return false;
                }
                // An owned target is never rolled for; the thrower gets one of two keys depending
                // on whether the owner UUID equals their own, and false leaves the ball
                // unconsumed.
                UUID heldBy = OwnerSystem.getOwner(target);
                if (heldBy != null) {
                    if (ballEntity instanceof Projectile projectile
                            && projectile.m_19749_() instanceof ServerPlayer thrower) {
                        thrower.m_5661_(Component.m_237115_(heldBy.equals(thrower.m_20148_())
                                ? "message.renterix.already_yours" : "message.renterix.already_owned")
                                .m_130940_(ChatFormatting.YELLOW), true);
                    }
                    return false;
                }
                // player stays null when the ball is not a projectile or its thrower is not a
                // ServerPlayer; every later use either checks for null or hands null on to
                // DexService, CapturedMobItem or PokemobBackups.
                Entity ownerRaw = ballEntity instanceof Projectile projectile ? projectile.m_19749_() : null;
                ServerPlayer player = ownerRaw instanceof ServerPlayer serverPlayer ? serverPlayer : null;
                String entityId = BuiltInRegistries.f_256780_.m_7981_(target.m_6095_()).toString();
                String ballId = resolveBallId(ballEntity);
                // A fresh java.util.Random is seeded from the level's own random source, so each
                // throw draws a new seed from world state.
                CaptureManager.Outcome outcome = CaptureManager.resolve(entityId, target.m_21223_(), target.m_21233_(),
                        ballId, new Random(level.f_46441_.m_188505_()));
                GottaCatchemall.LOG.info("[{}] Captura: ball={} mob={} hp={}/{} -> {} (prob={}, forcejeos={})",
                        GottaCatchemall.MOD_NAME, ballId, entityId,
                        String.format("%.1f", target.m_21223_()),
                        String.format("%.1f", target.m_21233_()), outcome.result,
                        String.format("%.2f", outcome.chance), outcome.shakes);
                // SUCCESS and FAIL both fall to default and start a session; their verdict is
                // applied only when the session ends. BALL_BREAK and BALL_BOUNCE record a failed
                // dex entry at once.
                switch (outcome.result) {
                    case IGNORE:
                        return false;
                    case BALL_BREAK:
                        DexService.record(player, target, false);
                        doBreak(level, ballEntity, player, "message.renterix.boss_break");
                        return true;
                    case BALL_BOUNCE:
                        DexService.record(player, target, false);
                        doBounce(level, ballEntity, target, player);
                        return true;
                    default:
                        startSession(level, ballEntity, target, player, ballId, outcome);
                        return true;
                }
            }
            return false;
        }
        return false;
    }

    /** Altura del suelo bajo {@code from}; si el rayo no toca nada, la propia altura de partida. */
    private static double groundYBelow(ServerLevel level, Entity ref, Vec3 from) {
        // Casts straight down GROUND_SEARCH_DEPTH blocks against block colliders, ignoring fluids;
        // from y 70.4 over a floor at 64 it returns 64, and with nothing within 12 blocks it
        // returns 70.4, so the ball rests where it stopped.
        Vec3 to = from.m_82492_(0.0, GROUND_SEARCH_DEPTH, 0.0);
        BlockHitResult hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, ref));
        return hit.m_6662_() == HitResult.Type.MISS ? from.f_82480_ : hit.m_82450_().f_82480_;
    }

    private static String resolveBallId(Entity ballEntity) {
        // Voxelballs report their tier's full id; every other ball entity is asked through
        // CobblemonCompat.
        if (ballEntity instanceof VoxelballEntity voxelball) {
            return voxelball.tier().fullId();
        }
        return CobblemonCompat.getBallId(ballEntity);
    }

    private static void doBreak(ServerLevel level, Entity ball, ServerPlayer player, String msgKey) {
        // The shatter effect and sound run while the ball still exists, since both use its
        // position; m_146870_ on the ball comes last.
        CaptureFx.shatter(level, ball, resolveBallId(ball));
        Sounds.play(level, ball, ModSounds.BALL_BREAK, 0.9F, 1.0F);
        if (player != null) {
            player.m_5661_(Component.m_237115_(msgKey), true);
        }
        ball.m_146870_();
    }

    /** Rebote contra un jefe: sale hacia otra criatura cercana o en dirección aleatoria; demasiados rebotes la rompen. */
    private static void doBounce(ServerLevel level, Entity ball, LivingEntity boss, ServerPlayer player) {
        // The count is incremented before the limit check; with maxBounces 3, bounces 1 to 3
        // redirect the ball and the fourth hit on a boss breaks it.
        int bounces = readBounces(ball) + 1;
        writeBounces(ball, bounces);
        if (bounces > CaptureConfig.get().maxBounces) {
            doBreak(level, ball, player, "message.renterix.boss_break_bounces");
            return;
        }
        // Candidates come from the boss's box inflated by 10 on each side, excluding the boss
        // itself, players and entities failing m_6084_.
        AABB box = boss.m_20191_().m_82400_(10.0);
        List<LivingEntity> nearby = level.m_6443_(LivingEntity.class, box,
                entity -> entity != boss && entity.m_6084_() && !(entity instanceof Player));
        Vec3 dir;
        if (!nearby.isEmpty()) {
            LivingEntity next = nearby.get(level.f_46441_.m_188503_(nearby.size()));
            // Aims from the ball toward the middle of a randomly picked entity's height,
            // normalised to a unit direction.
            dir = next.m_20182_().m_82520_(0.0, next.m_20206_() * 0.5, 0.0).m_82546_(ball.m_20182_()).m_82541_();
        } else {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
            // With no candidate, a random horizontal angle is used with a 0.35 upward part before
            // normalising.
            dir = new Vec3(Math.cos(angle), 0.35, Math.sin(angle)).m_82541_();
        }
        ball.m_20242_(false);
        // Launch speed is 0.6 along the direction plus 0.15 extra upward.
        ball.m_20256_(dir.m_82490_(0.6).m_82520_(0.0, 0.15, 0.0));
        ball.f_19864_ = true;
        CaptureFx.bounce(level, ball, resolveBallId(ball));
        Sounds.play(level, ball, ModSounds.BALL_BOUNCE, 0.8F, 1.0F);
        if (player != null) {
            player.m_5661_(Component.m_237115_("message.renterix.boss_bounce"), true);
        }
    }

    private static void startSession(ServerLevel level, Entity ball, LivingEntity target, ServerPlayer player,
            String ballId, CaptureManager.Outcome outcome) {
        Session session = new Session();
        session.level = level;
        session.ball = ball;
        session.target = target;
        session.player = player;
        session.ballId = ballId;
        session.outcome = outcome;
        session.snapshot = new CompoundTag();
        // The snapshot is written before any flag below is changed, so the stored data keeps the
        // mob's own state; the "id" key is then set to the registry id of its type.
        target.m_20240_(session.snapshot);
        session.entityId = BuiltInRegistries.f_256780_.m_7981_(target.m_6095_()).toString();
        session.snapshot.m_128359_("id", session.entityId);
        session.transKey = target.m_6095_().m_20675_();
        session.mobName = target.m_7755_().getString();
        session.cobblemonBall = CobblemonCompat.isCobblemonBall(ball);

        // Estado previo del mob, para restaurarlo al salir
        session.prevInvulnerable = target.m_20147_();
        // Each flag is read before being overwritten and restore writes it back; the cleared
        // attack target and stopped navigation are not restored.
        session.prevSilent = target.m_20067_();
        target.m_20331_(true);  // durante la captura el mob no recibe daño
        target.m_20225_(true);  // sin los sonidos propios del mob
        if (target instanceof Mob mob) {
            session.prevNoAi = mob.m_21525_();
            mob.m_21557_(true);  // congelado durante el forcejeo
            mob.m_6710_(null);   // suelta su objetivo
            mob.m_21573_().m_26573_();
        }
        // Saved here because both start styles call m_20242_(true) on the target, and restore puts
        // prevNoGravity back through the same call.
        session.prevInvisible = target.m_20145_();
        session.prevNoGravity = target.m_20068_();
        if (session.cobblemonBall) {
            startCobblemonStyle(level, ball, target, session);
        } else {
            startVoxelballStyle(level, ball, target, session, ballId);
        }
        // The beam may be null; endAbsorb removes it at the end of the absorb phase and finish
        // removes it if the session ends earlier.
        session.beam = CaptureFx.startAbsorbBeam(level, ball, target, ABSORB_TICKS);
        // la bola y el blanco no vuelven a entrar en otra captura hasta cerrar la sesión
        BUSY_BALLS.add(ball.m_19879_());
        BUSY_TARGETS.add(target.m_19879_());
        // With 3 shakes this is 14 + 4 * 18 = 86 ticks; with 0 shakes, 14 + 18 = 32.
        session.totalTicks = ABSORB_TICKS + (outcome.shakes + 1) * SHAKE_INTERVAL;
        session.tick = 0;
        // From here ServerTickTasks calls step each tick until it returns true, or cancel on
        // shutdown.
        ServerTickTasks.submit(session);
    }

    private static void startCobblemonStyle(ServerLevel level, Entity ball, LivingEntity target, Session session) {
        target.m_20242_(true);
        target.m_20256_(Vec3.f_82478_);
        target.f_19864_ = true;
        // The Cobblemon-style ball is moved onto the target's position with pitch 0 and held
        // still, whereas the Voxelball style leaves the ball where it hit.
        ball.m_7678_(target.m_20185_(), target.m_20186_(), target.m_20189_(), ball.m_146908_(), 0.0F);
        ball.m_20242_(true);
        ball.m_20256_(Vec3.f_82478_);
        ball.f_19864_ = true;
        Sounds.play(level, ball, ModSounds.BALL_HIT, 0.9F, 1.0F);
        CaptureFx.absorbInto(level, ball, target);
    }

    private static void startVoxelballStyle(ServerLevel level, Entity ball, LivingEntity target, Session session,
            String ballId) {
        target.m_20242_(true);
        target.m_20256_(Vec3.f_82478_);
        target.f_19864_ = true;
        if (ball instanceof VoxelballEntity voxelball) {
            // setCapturing(true) is undone by restore on failure, cancellation or disappearance.
            voxelball.setCapturing(true);
        }
        ball.m_20242_(true);
        ball.m_20256_(Vec3.f_82478_);
        ball.f_19864_ = true;
        Sounds.play(level, ball, ModSounds.BALL_HIT, 0.9F, 1.0F);
        CaptureFx.absorb(level, ball, target, ballId);
    }

    /**
     * Holds one capture's state between ticks; its fields are written by startSession and then
     * changed only inside step, cancel and the helpers they call.
     */
    private static final class Session implements ServerTickTasks.Task {
        ServerLevel level;
        Entity ball;
        LivingEntity target;
        ServerPlayer player;
        CaptureManager.Outcome outcome;
        CompoundTag snapshot;
        String entityId;
        String transKey;
        String mobName;
        String ballId;
        boolean cobblemonBall;
        // Estado previo del mob, restaurado al salir
        boolean prevInvulnerable;
        boolean prevSilent;
        boolean prevNoAi;
        boolean prevInvisible;
        boolean prevNoGravity;
        @Nullable
        Entity beam;
        int tick;
        int totalTicks;
        int epilogue = -1; // sin epílogo hasta el veredicto
        /**
         * Rest point fixed once in endAbsorb and reused by placeBallThisTick on every later tick.
         */
        double restX;
        double restY;
        double restZ;
        double dropFromY;

        /** Un tick de la sesión; devuelve true cuando ha terminado. */
        @Override
        public boolean step() {
            // Countdown after the verdict: with epilogue 12, eleven more calls return false and
            // the twelfth reaches 0 and finishes; a Voxelball's 1 finishes on the very next call.
            if (epilogue >= 0) {
                if (--epilogue > 0) {
                    return false;
                }
                finish();
                return true;
            }
            // If the ball, the target or the level is gone, the mob's flags are restored, the ball
            // is removed and the session ends at once.
            if (ball != null && ball.m_6084_() && target != null && target.m_6084_() && level != null) {
                if (tick < ABSORB_TICKS) {
                    stepAbsorb();
                } else {
                    // endAbsorb runs once, on the first tick after absorbing and before the style
                    // step places the ball, so the rest point exists before it is used.
                    if (tick == ABSORB_TICKS) {
                        endAbsorb();
                    }
                    if (cobblemonBall) {
                        stepCobblemonStyle();
                    } else {
                        stepVoxelballStyle();
                    }
                }
                tick++;
                if (tick < totalTicks) {
                    return false;
                }
                // The verdict runs after the last counted tick, but false is returned so the
                // epilogue can play before finish.
                if (outcome.result == CaptureManager.Result.SUCCESS) {
                    finishSuccess();
                } else {
                    finishFail();
                }
                epilogue = cobblemonBall ? EPILOGUE_TICKS : 1;
                return false;
            }
            // la bola o el blanco desaparecieron a mitad de sesión
            restore();
            if (ball != null) {
                ball.m_146870_();
            }
            finish();
            return true;
        }

        /** Al parar el servidor: el mob recupera su estado; la bola y el rayo se retiran. */
        @Override
        public void cancel() {
            restore();
            finish();
        }

        void stepAbsorb() {
            Vec3 ballAt = ball.m_20182_().m_82520_(0.0, 0.15, 0.0);
            Vec3 mobAt = target.m_20182_();
            // progress runs from 1/14 at tick 0 to 1.0 at tick 13 and is squared, so each tick
            // moves the mob a growing share of the remaining gap; at tick 6, progress 0.5 gives
            // pull 0.25, a move of 11.25% of the way.
            double progress = (tick + 1) / (double) ABSORB_TICKS;
            double pull = progress * progress;
            Vec3 next = mobAt.m_82549_(ballAt.m_82546_(mobAt).m_82490_(pull * 0.45));
            target.m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
            target.m_20256_(Vec3.f_82478_);
            target.f_19864_ = true;
            if (tick % 4 == 0) {
                level.m_7605_(target, (byte) 2);
            }
            CaptureFx.absorbStep(level, ball, target, ballId, progress);
        }

        void endAbsorb() {
            target.m_6842_(true);
            target.m_20242_(true);
            target.m_20256_(Vec3.f_82478_);
            // The mob is snapped onto the ball after the last pull, since the pulls alone never
            // cover the whole distance.
            target.m_6034_(ball.m_20185_(), ball.m_20186_(), ball.m_20189_());
            target.f_19864_ = true;
            if (beam != null) {
                beam.m_146870_();
                beam = null;
            }
            restX = ball.m_20185_();
            restZ = ball.m_20189_();
            // The rest height is the ground under the ball plus BALL_GROUND_OFFSET, and dropFromY
            // records where the fall starts.
            restY = CaptureHandler.groundYBelow(level, ball, ball.m_20182_()) + BALL_GROUND_OFFSET;
            dropFromY = ball.m_20186_();
            CaptureFx.absorbEnd(level, ball, ballId);
        }

        /** Coloca bola y mob: caída acelerada hasta el suelo y luego reposo. */
        void placeBallThisTick() {
            int sinceAbsorb = tick - ABSORB_TICKS;
            double y;
            // Falls only when the start is above the rest height; dropping from 70 to 64.15,
            // sinceAbsorb 3 gives progress 0.5 and y = 70 - 5.85 * 0.25 = 68.54, and from
            // sinceAbsorb 6 on y stays at restY.
            if (sinceAbsorb < DROP_TICKS && !(dropFromY <= restY)) {
                double progress = sinceAbsorb / (double) DROP_TICKS;
                y = dropFromY + (restY - dropFromY) * (progress * progress);
            } else {
                y = restY;
            }
            ball.m_6034_(restX, y, restZ);
            ball.m_20256_(Vec3.f_82478_);
            ball.f_19864_ = true;
            // The hidden mob is carried along so it stays at the ball's position throughout.
            target.m_6034_(restX, y, restZ);
            target.m_20256_(Vec3.f_82478_);
        }

        void stepCobblemonStyle() {
            placeBallThisTick();
            // STATE_FALL is set once, on the first tick after absorbing.
            if (tick == ABSORB_TICKS) {
                CobblemonCompat.setCaptureState(ball, CobblemonCompat.STATE_FALL);
            }
            // Same shake timing as the Voxelball path, but the ball's native capture state and
            // shake are driven through CobblemonCompat.
            if (tick > 0 && tick % SHAKE_INTERVAL == 0) {
                CobblemonCompat.setCaptureState(ball, CobblemonCompat.STATE_SHAKE);
                CobblemonCompat.nativeShake(ball);
                CaptureFx.shakeGround(level, ball, ballId);
                Sounds.play(level, ball, ModSounds.BALL_SHAKE, 0.8F, 1.0F);
            }
        }

        void stepVoxelballStyle() {
            placeBallThisTick();
            // The idle effect gets the raw session tick, counted from the start of the absorb
            // phase.
            CaptureFx.idle(level, ball, tick, ballId);
            if (tick > 0 && tick % SHAKE_INTERVAL == 0) {
                struggle();
            }
        }

        void struggle() {
            if (ball instanceof VoxelballEntity voxelball) {
                voxelball.triggerShake();
            }
            CaptureFx.shakeGround(level, ball, ballId);
            Sounds.play(level, ball, ModSounds.BALL_SHAKE, 0.8F, 1.0F);
        }

        void finish() {
            // Runs after the verdict, after a disappearance and on cancel; it releases both busy
            // ids and removes the ball, but the target is left in the world, already removed on
            // success.
            if (beam != null) {
                beam.m_146870_();
                beam = null;
            }
            if (ball != null) {
                CaptureHandler.BUSY_BALLS.remove(ball.m_19879_());
                ball.m_146870_();
            }
            if (target != null) {
                CaptureHandler.BUSY_TARGETS.remove(target.m_19879_());
            }
        }

        void finishSuccess() {
            Vec3 at = ball.m_20182_();
            // Hostility picks which captured-mob item is filled; the snapshot taken at session
            // start goes into it.
            boolean hostile = target instanceof Mob mob && PokemobBehavior.isHostile(mob);
            Item ballItem = hostile ? ModItems.CAPTURED_MOB_HOSTILE.get() : ModItems.CAPTURED_MOB.get();
            ItemStack stack = CapturedMobItem.createFilled(ballItem, snapshot, entityId, transKey, mobName, ballId,
                    player);
            DexService.record(player, target, true);
            // The captured mob is removed without restore, as its state already lives in the
            // snapshot.
            target.m_146870_();
            if (player != null) {
                PokemobBackups.record(player, stack, null, "capture");
            }
            // The item appears 0.4 above the ball's final spot.
            ItemEntity item = new ItemEntity(level, at.f_82479_, at.f_82480_ + 0.4, at.f_82481_, stack);
            item.m_32010_(10);
            // With floatingItem the item has gravity turned off and rises slowly at 0.02;
            // otherwise it gets a 0.1 upward pop.
            if (CaptureConfig.get().floatingItem) {
                item.m_20242_(true);
                item.m_20334_(0.0, 0.02, 0.0);
            } else {
                item.m_20334_(0.0, 0.1, 0.0);
            }
            level.m_7967_(item);
            CobblemonCompat.setCaptureState(ball, CobblemonCompat.STATE_CAPTURED);
            CaptureFx.seal(level, at, ballId);
            Sounds.play(level, ball, ModSounds.CAPTURE_SUCCESS, 0.9F, 1.0F);
            if (player != null) {
                player.m_5661_(Component.m_237110_("message.renterix.captured", mobName), true);
            }
        }

        void finishFail() {
            DexService.record(player, target, false);
            // The mob gets its flags back before the burst effect, so it becomes visible where the
            // ball rests.
            restore();
            CobblemonCompat.setCaptureState(ball, CobblemonCompat.STATE_BROKEN_FREE);
            CaptureFx.burst(level, target, ballId);
            Sounds.play(level, ball, ModSounds.CAPTURE_FAIL, 0.9F, 1.0F);
            if (player != null) {
                player.m_5661_(Component.m_237110_("message.renterix.escaped", mobName), true);
            }
        }

        /**
         * Writes back the flags saved in startSession, leaving the mob at the ball's rest
         * position.
         */
        void restore() {
            if (target != null) {
                target.m_20331_(prevInvulnerable);
                target.m_20225_(prevSilent);
                if (target instanceof Mob mob) {
                    mob.m_21557_(prevNoAi);
                }
                target.m_6842_(prevInvisible);
                target.m_20242_(prevNoGravity);
                target.f_19864_ = true;
            }
            if (ball instanceof VoxelballEntity voxelball) {
                voxelball.setCapturing(false);
            }
        }
    }

    private static int readBounces(Entity ball) {
        // Returns the number from the first tag with the prefix; "renterix_bounces:2" gives 2, and
        // a missing or unparsable number gives 0.
        for (String tag : ball.m_19880_()) {
            if (tag.startsWith(BOUNCE_TAG_PREFIX)) {
                try {
                    return Integer.parseInt(tag.substring(BOUNCE_TAG_PREFIX.length()));
                } catch (NumberFormatException ignored) {
                    return 0;
                }
            }
        }
        return 0;
    }

    private static void writeBounces(Entity ball, int n) {
        // Every old prefixed tag is removed before the new one is added, so readBounces always
        // finds the current count.
        ball.m_19880_().removeIf(tag -> tag.startsWith(BOUNCE_TAG_PREFIX));
        ball.m_20049_(BOUNCE_TAG_PREFIX + n);
    }
}
