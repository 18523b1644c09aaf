/*
 * Declares the mod's entity types as registry entries. Each static field calls register, which
 * wraps an id and a builder supplier in a RegistryEntry and appends it to a private list that ALL
 * exposes read-only. Static fields initialize in textual order, so the lists declared first
 * already exist when the first register call runs. The typed accessors cast each entry's result
 * back to its concrete entity type.
 */
package com.renterix.reg;

import com.renterix.GottaCatchemall;
import com.renterix.entity.CaptureTrapEntity;
import com.renterix.entity.PlacedBallEntity;
import com.renterix.entity.RetrievalBeamEntity;
import com.renterix.entity.VoxelballEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/** Registry entries for the mod's entity types. */
public final class ModEntities {
    private ModEntities() {}

    /**
     * Must stay above the entry fields: moved below them, register would append to a null list and
     * class initialization would fail.
     */
    private static final List<RegistryEntry<EntityType<?>>> MUTABLE = new ArrayList<>();
    /**
     * A read-only view over MUTABLE, not a copy, so it shows every entry appended after it is
     * built.
     */
    public static final List<RegistryEntry<EntityType<?>>> ALL = Collections.unmodifiableList(MUTABLE);

    /**
     * ALL keeps the order of the field declarations; a duplicate path is not rejected and would
     * give two entries with one id.
     */
    private static RegistryEntry<EntityType<?>> register(String path, Supplier<EntityType<?>> factory) {
        RegistryEntry<EntityType<?>> e = new RegistryEntry<>(GottaCatchemall.id(path), factory);
        MUTABLE.add(e);
        return e;
    }

    /**
     * The string passed to m_20712_ repeats this register path with the renterix prefix, so
     * keep the two in step when renaming.
     */
    public static final RegistryEntry<EntityType<?>> VOXELBALL = register("voxelball", () -> EntityType.Builder.<VoxelballEntity>m_20704_(VoxelballEntity::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f)
                    .m_20702_(4)
                    .m_20717_(2)
                    .m_20712_("renterix:voxelball"));
    public static final RegistryEntry<EntityType<?>> RETRIEVAL_BEAM = register("retrieval_beam", () -> EntityType.Builder.<RetrievalBeamEntity>m_20704_(RetrievalBeamEntity::new, MobCategory.MISC)
                    .m_20699_(0.1f, 0.1f)
                    .m_20698_()
                    .m_20719_()
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20712_("renterix:retrieval_beam"));
    public static final RegistryEntry<EntityType<?>> PLACED_BALL = register("placed_ball", () -> EntityType.Builder.<PlacedBallEntity>m_20704_(PlacedBallEntity::new, MobCategory.MISC)
                    .m_20699_(0.5f, 0.5f)
                    .m_20702_(6)
                    .m_20717_(20)
                    .m_20712_("renterix:placed_ball"));
    public static final RegistryEntry<EntityType<?>> CAPTURE_TRAP = register("capture_trap", () -> EntityType.Builder.<CaptureTrapEntity>m_20704_(CaptureTrapEntity::new, MobCategory.MISC)
                    .m_20699_(0.5f, 0.5f)
                    .m_20702_(8)
                    .m_20717_(10)
                    .m_20712_("renterix:capture_trap"));

    @SuppressWarnings("unchecked")   // entrada creada siempre por register(...) con factoría de VoxelballEntity
    public static EntityType<VoxelballEntity> voxelball() {
        // The cast is unchecked because of erasure, so if VOXELBALL's factory switched entity
        // class, the error would surface only where the result is used.
        return (EntityType<VoxelballEntity>) VOXELBALL.get();
    }

    @SuppressWarnings("unchecked")   // entrada creada siempre por register(...) con factoría de RetrievalBeamEntity
    public static EntityType<RetrievalBeamEntity> retrievalBeam() {
        return (EntityType<RetrievalBeamEntity>) RETRIEVAL_BEAM.get();
    }

    @SuppressWarnings("unchecked")   // entrada creada siempre por register(...) con factoría de PlacedBallEntity
    public static EntityType<PlacedBallEntity> placedBall() {
        return (EntityType<PlacedBallEntity>) PLACED_BALL.get();
    }

    @SuppressWarnings("unchecked")   // entrada creada siempre por register(...) con factoría de CaptureTrapEntity
    public static EntityType<CaptureTrapEntity> captureTrap() {
        return (EntityType<CaptureTrapEntity>) CAPTURE_TRAP.get();
    }
}
