package com.renterix.anim;

import com.renterix.GottaCatchemall;
import com.renterix.mobdex.MobDexDemoSeed;
import com.renterix.mobdex.MobDexSelfTest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.server.MinecraftServer;

/**
 * Programador de animaciones ligado al tick del servidor. Las animaciones
 * avanzan tick a tick. Las tareas enviadas durante el tick actual se activan en
 * el siguiente.
 */
public final class ServerTickTasks {

    /** Tarea de animación. {@link #step()} devuelve {@code true} al terminar. */
    @FunctionalInterface
    public interface Task {
        /** Avanza un tick. Devuelve true cuando la animación ha terminado. */
        boolean step();

        /** Cancela la tarea (limpia entidades, etc.). */
        default void cancel() { }
    }

    private static final List<Task> TASKS = new ArrayList<>();
    private static final List<Task> PENDING = new ArrayList<>();

    private ServerTickTasks() { }

    /**
     * Encola una tarea. Se activa en el siguiente tick.
     */
    public static void submit(Task task) {
        // Goes to PENDING rather than TASKS, so a task submitted from inside step() never changes
        // TASKS while tick is iterating it. It joins on the next tick.
        PENDING.add(task);
    }

    /** Avanza un tick todas las tareas activas; las que terminan o fallan se retiran. */
    public static void tick(MinecraftServer server) {
        // Runs on every tick before the task lists are touched, even when no task is queued.
        MobDexSelfTest.maybeRun(server);
        MobDexDemoSeed.tick(server);
        if (!PENDING.isEmpty()) {
            TASKS.addAll(PENDING);
            PENDING.clear();
        }
        if (TASKS.isEmpty()) return;
        Iterator<Task> it = TASKS.iterator();
        while (it.hasNext()) {
            Task t = it.next();
            boolean done;
            try {
                done = t.step();
            } catch (Throwable e) {
                GottaCatchemall.LOG.error("[GottaCatchemall] Error en animación, se cancela", e);
                done = true;
            }
            if (done) it.remove();
        }
    }

    /** Cancela todo lo activo y pendiente. */
    public static void cancelAll() {
        // Both lists are copied and cleared before any cancel() runs. A task submitted from inside
        // cancel() lands in the emptied PENDING and is not cancelled in this pass.
        List<Task> all = new ArrayList<>(TASKS);
        all.addAll(PENDING);
        TASKS.clear();
        PENDING.clear();
        for (Task t : all) {
            try { t.cancel(); } catch (Throwable e) {
                GottaCatchemall.LOG.error("[GottaCatchemall] Error cancelando animación", e);
            }
        }
    }

    /**
     * Unlike cancelAll, this drops every task without calling cancel() on any of them.
     */
    public static void clear() {
        TASKS.clear();
        PENDING.clear();
    }
}
