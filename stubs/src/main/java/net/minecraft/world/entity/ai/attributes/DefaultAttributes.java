// Stand-in for Minecraft 1.20.1's DefaultAttributes, written from this project's call sites (not the real game).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;

/** Default attributes of the living vanilla types (takes EntityType<?>, as the mod calls it). */
public final class DefaultAttributes {
    /**
     * Only the types put below or added through the public put have suppliers, so m_22297_ gives
     * null for any other living type, whereas the game holds one for every living vanilla type.
     */
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        put(EntityType.f_20550_, 10.0, 0.3, 2.0);
        put(EntityType.f_20555_, 4.0, 0.25, 0.0);
        put(EntityType.f_20557_, 10.0, 0.2, 0.0);
        put(EntityType.f_20558_, 20.0, 0.25, 2.0);
        put(EntityType.f_20563_, 80.0, 0.3, 8.0);
        put(EntityType.f_20565_, 200.0, 0.7, 2.0);
        put(EntityType.f_20566_, 40.0, 0.3, 7.0);
        put(EntityType.f_20510_, 10.0, 0.25, 0.0);
        put(EntityType.f_20520_, 8.0, 0.23, 0.0);
        put(EntityType.f_20524_, 20.0, 0.25, 2.0);
        put(EntityType.f_20479_, 16.0, 0.3, 2.0);
        put(EntityType.f_20492_, 20.0, 0.5, 0.0);
        put(EntityType.f_217015_, 500.0, 0.3, 30.0);
        put(EntityType.f_20496_, 300.0, 0.6, 2.0);
        put(EntityType.f_20499_, 8.0, 0.3, 2.0);
        put(EntityType.f_20501_, 20.0, 0.23, 3.0);
        put(EntityType.f_20532_, 20.0, 0.1, 1.0);
    }

    private DefaultAttributes() {
    }

    private static void put(EntityType<?> type, double maxHealth, double speed, double damage) {
        AttributeSupplier.Builder b = AttributeSupplier.m_22244_()
                .m_22268_(Attributes.f_22276_, maxHealth)
                .m_22268_(Attributes.f_22279_, speed)
                .m_22266_(Attributes.f_22277_);
        if (damage > 0) b.m_22268_(Attributes.f_22281_, damage);
        SUPPLIERS.put(type, b.m_22265_());
    }

    /** Stand-in: lets the host add a supplier (Forge's attribute-creation event). */
    public static void put(EntityType<?> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    public static AttributeSupplier m_22297_(EntityType<?> type) {
        return SUPPLIERS.get(type);
    }

    public static boolean m_22301_(EntityType<?> type) {
        return SUPPLIERS.containsKey(type);
    }
}
