// Stand-in (stubs/) for Bukkit's org.bukkit.Particle: only the constants BazaarFlux names. Particles do nothing.
package org.bukkit;

public enum Particle
{
    PORTAL
}
