// Stand-in for Minecraft 1.20.1's AttributeInstance, written from this project's call sites (not the real game).
package net.minecraft.world.entity.ai.attributes;

/** One attribute of one entity: its base value (modifiers are not modelled). */
public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public Attribute m_22099_() {
        return attribute;
    }

    public double m_22115_() {
        return baseValue;
    }

    public void m_22100_(double value) {
        this.baseValue = value;
    }

    public double m_22135_() {
        return attribute.m_6740_(baseValue);
    }
}
