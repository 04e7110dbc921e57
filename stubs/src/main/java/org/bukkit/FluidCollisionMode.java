// Stand-in (stubs/) for Bukkit's org.bukkit.FluidCollisionMode: only the constants BazaarFlux names.
package org.bukkit;

public enum FluidCollisionMode
{
    NEVER
}
