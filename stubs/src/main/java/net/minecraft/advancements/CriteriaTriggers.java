// Stand-in for Minecraft 1.20.1's CriteriaTriggers, written from this project's call sites (not the real game).
package net.minecraft.advancements;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public class CriteriaTriggers {
    private static final Map<ResourceLocation, CriterionTrigger<?>> CRITERIA = new LinkedHashMap<>();

    private static <T extends CriterionTrigger<?>> T m_10595_(T trigger) {
        if (CRITERIA.containsKey(trigger.getId())) throw new IllegalArgumentException("Duplicate criterion id " + trigger.getId());
        CRITERIA.put(trigger.getId(), trigger);
        return trigger;
    }

    /** Stand-in: a registered trigger by id. */
    @Nullable public static CriterionTrigger<?> byId(ResourceLocation id) { return CRITERIA.get(id); }

    /** Stand-in: every registered trigger. */
    public static Collection<CriterionTrigger<?>> all() { return Collections.unmodifiableCollection(CRITERIA.values()); }
}
