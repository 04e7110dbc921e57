// Stand-in (stubs/) for Bukkit's org.bukkit.WorldType: only the constants BazaarFlux names.
package org.bukkit;

public enum WorldType
{
    FLAT
}
