/*
 * Keeps only a name, an amount and an operation, whereas Bukkit's constructor also assigns a
 * random id.
 */
package org.bukkit.attribute;

/** Stand-in for Bukkit's org.bukkit.attribute.AttributeModifier. */
public class AttributeModifier {
    private final String name;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(String name, double amount, Operation operation) {
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    public String getName() {
        return name;
    }

    public double getAmount() {
        return amount;
    }

    public Operation getOperation() {
        return operation;
    }

    /** Stand-in for Bukkit's AttributeModifier.Operation. */
    public enum Operation {
        ADD_NUMBER, ADD_SCALAR, MULTIPLY_SCALAR_1
    }
}
