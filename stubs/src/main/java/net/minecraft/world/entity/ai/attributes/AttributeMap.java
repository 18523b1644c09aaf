// Stand-in for Minecraft 1.20.1's AttributeMap, written from this project's call sites (not the real game).
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

/** The attribute instances of one entity, made from its type's supplier. */
public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        supplier.values().forEach((a, v) -> instances.put(a, new AttributeInstance(a, v)));
    }

    @Nullable
    public AttributeInstance m_22146_(Attribute attribute) {
        return instances.get(attribute);
    }

    public boolean m_22171_(Attribute attribute) {
        return instances.containsKey(attribute);
    }

    public double m_22181_(Attribute attribute) {
        AttributeInstance i = instances.get(attribute);
        if (i == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return i.m_22135_();
    }

    /** Saves as [{Name: "ns:path", Base: value}, ...]. */
    public ListTag m_22180_() {
        // Modifiers are not saved; the game writes them with each entry.
        ListTag list = new ListTag();
        for (AttributeInstance i : instances.values()) {
            ResourceLocation id = BuiltInRegistries.f_256951_.m_7981_(i.m_22099_());
            if (id == null) continue;
            CompoundTag t = new CompoundTag();
            t.m_128359_("Name", id.toString());
            t.m_128347_("Base", i.m_22115_());
            list.add(t);
        }
        return list;
    }

    public void m_22168_(ListTag list) {
        for (int n = 0; n < list.size(); n++) {
            CompoundTag t = list.m_128728_(n);
            Attribute a = BuiltInRegistries.f_256951_.m_7745_(ResourceLocation.m_135820_(t.m_128461_("Name")));
            if (a == null) continue;
            // A registered attribute the entity lacks is added here; the game skips attributes its
            // type's supplier lacks.
            AttributeInstance i = instances.computeIfAbsent(a, k -> new AttributeInstance(k, k.m_22082_()));
            i.m_22100_(t.m_128459_("Base"));
        }
    }
}
