/*
 * Declares the mod's sound events as registry entries. Each entry is built from a single path that
 * serves both as the entry id and as the id passed to SoundEvent.m_262824_. register appends every
 * entry to MUTABLE in declaration order, and ALL exposes that list read-only. The recall charge
 * duration in seconds sits alongside them.
 */
package com.renterix.reg;

import com.renterix.GottaCatchemall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.sounds.SoundEvent;

/** Registry entries for the mod's sound events. */
public final class ModSounds {
    private ModSounds() {}

    /**
     * Must stay above the entry fields, since static initialization runs in textual order and
     * register appends to this list.
     */
    private static final List<RegistryEntry<SoundEvent>> MUTABLE = new ArrayList<>();
    public static final List<RegistryEntry<SoundEvent>> ALL = Collections.unmodifiableList(MUTABLE);

    private static RegistryEntry<SoundEvent> register(String path) {
        // One path feeds both ids, so the entry's name and the sound's own id cannot drift apart;
        // dotted paths such as ball.hit are used as given.
        RegistryEntry<SoundEvent> e = new RegistryEntry<>(GottaCatchemall.id(path), () -> SoundEvent.m_262824_(GottaCatchemall.id(path)));
        MUTABLE.add(e);
        return e;
    }

    /**
     * Entries are grouped by the prefix before the dot, and their order here is their order in
     * ALL.
     */
    public static final RegistryEntry<SoundEvent> RECALL_CHARGE = register("pokemob.recall_charge");
    public static final RegistryEntry<SoundEvent> RECALL_ABSORB = register("pokemob.recall_absorb");
    public static final RegistryEntry<SoundEvent> RELEASE_THROW = register("pokemob.release_throw");
    public static final RegistryEntry<SoundEvent> RELEASE_BURST = register("pokemob.release_burst");
    public static final RegistryEntry<SoundEvent> FAINT = register("pokemob.faint");
    public static final RegistryEntry<SoundEvent> BALL_HIT = register("ball.hit");
    public static final RegistryEntry<SoundEvent> BALL_SHAKE = register("ball.shake");
    public static final RegistryEntry<SoundEvent> CAPTURE_SUCCESS = register("ball.capture_success");
    public static final RegistryEntry<SoundEvent> CAPTURE_FAIL = register("ball.capture_fail");
    public static final RegistryEntry<SoundEvent> BALL_BOUNCE = register("ball.bounce");
    public static final RegistryEntry<SoundEvent> BALL_BREAK = register("ball.break");
    public static final RegistryEntry<SoundEvent> TRAP_PLACE = register("trap.place");
    public static final RegistryEntry<SoundEvent> TRAP_ARM = register("trap.arm");
    public static final RegistryEntry<SoundEvent> TRAP_DISARM = register("trap.disarm");
    public static final RegistryEntry<SoundEvent> BOSS_CAPTURE = register("trap.boss_capture");
    public static final RegistryEntry<SoundEvent> PET_COMMAND = register("pet.command");
    public static final RegistryEntry<SoundEvent> PET_WHISTLE = register("pet.whistle");

    /** Recall charge-up duration (seconds). */
    public static final float RECALL_CHARGE_SECONDS = 2.0f;
}
