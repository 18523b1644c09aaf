// Stand-in for Minecraft 1.20.1's Attributes, written from this project's call sites (not the real game).
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Defines only four of the game's attributes.
 */
public final class Attributes {
    public static final Attribute f_22276_ = register("generic.max_health", new Attribute("attribute.name.generic.max_health", 20.0, 1.0, 1024.0));
    public static final Attribute f_22277_ = register("generic.follow_range", new Attribute("attribute.name.generic.follow_range", 32.0, 0.0, 2048.0));
    public static final Attribute f_22279_ = register("generic.movement_speed", new Attribute("attribute.name.generic.movement_speed", 0.7, 0.0, 1024.0));
    public static final Attribute f_22281_ = register("generic.attack_damage", new Attribute("attribute.name.generic.attack_damage", 2.0, 0.0, 2048.0));

    private Attributes() {
    }

    private static Attribute register(String id, Attribute attribute) {
        return BuiltInRegistries.f_256951_.register(new ResourceLocation("minecraft", id), attribute);
    }
}
