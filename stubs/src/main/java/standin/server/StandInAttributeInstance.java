package standin.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;

/** Stand-in for a server attribute instance (org.bukkit.attribute.AttributeInstance): base value plus modifiers. */
public final class StandInAttributeInstance implements AttributeInstance {
    private final Attribute attribute;
    private double base;
    private final List<AttributeModifier> modifiers = new ArrayList<>();

    public StandInAttributeInstance(Attribute attribute, double defaultValue) {
        this.attribute = attribute;
        this.base = defaultValue;
    }

    @Override
    public Attribute getAttribute() {
        return attribute;
    }

    @Override
    public void setBaseValue(double value) {
        base = value;
    }

    @Override
    public Collection<AttributeModifier> getModifiers() {
        return new ArrayList<>(modifiers);
    }

    @Override
    public void addModifier(AttributeModifier modifier) {
        // Duplicates and null are both accepted here, whereas the server rejects a modifier that
        // is already applied with an IllegalArgumentException.
        modifiers.add(modifier);
    }

    @Override
    public void removeModifier(AttributeModifier modifier) {
        modifiers.remove(modifier);
    }

    /** Minecraft's order: add numbers to the base, then scale by the summed scalars, then by each multiplier. */
    @Override
    public double getValue() {
        double v = base;
        for (AttributeModifier m : modifiers) if (m.getOperation() == AttributeModifier.Operation.ADD_NUMBER) v += m.getAmount();
        double scaled = v;
        for (AttributeModifier m : modifiers) if (m.getOperation() == AttributeModifier.Operation.ADD_SCALAR) scaled += v * m.getAmount();
        for (AttributeModifier m : modifiers) if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_SCALAR_1) scaled *= 1 + m.getAmount();
        // The result is not clamped to the attribute's allowed range, unlike the server's value.
        return scaled;
    }
}
