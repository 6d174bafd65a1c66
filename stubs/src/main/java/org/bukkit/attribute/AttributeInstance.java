/*
 * This interface only declares methods, so values come from the implementing class.
 */
package org.bukkit.attribute;

import java.util.Collection;

/** Stand-in for Bukkit's org.bukkit.attribute.AttributeInstance. */
public interface AttributeInstance {
    Attribute getAttribute();

    void setBaseValue(double value);

    Collection<AttributeModifier> getModifiers();

    void addModifier(AttributeModifier modifier);

    void removeModifier(AttributeModifier modifier);

    double getValue();
}
