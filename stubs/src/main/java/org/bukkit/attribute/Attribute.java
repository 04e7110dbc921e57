// Stand-in (stubs/) for Bukkit's org.bukkit.attribute.Attribute: only the constants BazaarFlux names.
package org.bukkit.attribute;

public enum Attribute
{
    MAX_HEALTH, BURNING_TIME
}
