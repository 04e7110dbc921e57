// Stand-in (stubs/) for Bukkit's org.bukkit.attribute.AttributeInstance: only the members BazaarFlux calls (no modifiers).
package org.bukkit.attribute;

public class AttributeInstance
{
    private double baseValue;

    public AttributeInstance(double baseValue)
    {
        this.baseValue = baseValue;
    }

    public double getBaseValue() { return baseValue; }
    public void setBaseValue(double value) { baseValue = value; }
    public double getValue() { return baseValue; }
}
