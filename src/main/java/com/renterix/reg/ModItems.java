/*
 * Declares the mod's items as registry entries and keeps two tier-keyed lookups over them. Every
 * entry goes through register, which appends it to MUTABLE, read through ALL. ball also records
 * its entry in BY_TIER, and the static block records a bottom/top pair per tier in TRAP_HALVES.
 * byTier and trapHalf resolve those maps to items when called.
 */
package com.renterix.reg;

import com.renterix.GottaCatchemall;
import com.renterix.item.BallTier;
import com.renterix.item.BeltItem;
import com.renterix.item.CapturedMobItem;
import com.renterix.item.VoxelballItem;
import com.renterix.item.WhistleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;

/** Registry entries for the mod's items. */
public final class ModItems {
    private ModItems() {}

    /**
     * Static fields initialize in declaration order, so MUTABLE, ALL and BY_TIER must stay above
     * the entry fields that call register and ball.
     */
    private static final List<RegistryEntry<Item>> MUTABLE = new ArrayList<>();
    public static final List<RegistryEntry<Item>> ALL = Collections.unmodifiableList(MUTABLE);

    // Ball items per tier, looked up via byTier(...).
    private static final Map<BallTier, RegistryEntry<Item>> BY_TIER = new EnumMap<>(BallTier.class);

    public static final RegistryEntry<Item> CAPTURED_MOB = register("captured_mob", () -> new CapturedMobItem(new Item.Properties().m_41487_(1)));
    public static final RegistryEntry<Item> CAPTURED_MOB_HOSTILE = register("captured_mob_hostile", () -> new CapturedMobItem(new Item.Properties().m_41487_(1)));
    /**
     * Ball tiers are listed by hand; a tier left out here has no BY_TIER mapping, and byTier for
     * it throws a NullPointerException.
     */
    public static final RegistryEntry<Item> VOXELBALL = ball(BallTier.VOXELBALL);
    public static final RegistryEntry<Item> SUPER_VBALL = ball(BallTier.SUPER_VBALL);
    public static final RegistryEntry<Item> ULTRA_VBALL = ball(BallTier.ULTRA_VBALL);
    public static final RegistryEntry<Item> MASTER_VBALL = ball(BallTier.MASTER_VBALL);
    public static final RegistryEntry<Item> BELT = register("belt", () -> new BeltItem(new Item.Properties().m_41487_(1)));
    public static final RegistryEntry<Item> WHISTLE = register("whistle", () -> new WhistleItem(new Item.Properties().m_41487_(1)));

    // Per-tier visual halves of the trap: two plain items (bottom, top) per tier.

    private static final Map<BallTier, RegistryEntry<Item>[]> TRAP_HALVES = new EnumMap<>(BallTier.class);
    static {
        // Runs after the fields above, so the trap halves follow BELT and WHISTLE in ALL; for each
        // tier, index 0 holds the bottom half and index 1 the top.
        for (BallTier t : BallTier.values()) {
            @SuppressWarnings("unchecked") RegistryEntry<Item>[] pair = new RegistryEntry[] { register("trap_" + t.path() + "_bottom", () -> new Item(new Item.Properties())),
                    register("trap_" + t.path() + "_top", () -> new Item(new Item.Properties())) };
            TRAP_HALVES.put(t, pair);
        }
    }

    /** The visual bottom (top=false) / top (true) half item for a trap of that tier. */
    public static Item trapHalf(BallTier tier, boolean top) {
        // top true selects index 1, so trapHalf(t, false) returns the trap_<path>_bottom item for
        // that tier.
        return TRAP_HALVES.get(tier)[top ? 1 : 0].get();
    }

    private static RegistryEntry<Item> ball(BallTier tier) {
        RegistryEntry<Item> e = register(tier.path(), () -> new VoxelballItem(tier, new Item.Properties()));
        BY_TIER.put(tier, e);
        return e;
    }

    private static RegistryEntry<Item> register(String path, Supplier<Item> factory) {
        RegistryEntry<Item> e = new RegistryEntry<>(GottaCatchemall.id(path), factory);
        MUTABLE.add(e);
        return e;
    }

    /** The ball item for the given tier. */
    public static Item byTier(BallTier tier) {
        return BY_TIER.get(tier).get();
    }
}
