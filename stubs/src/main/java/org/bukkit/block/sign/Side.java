// Stand-in (stubs/) for Bukkit's org.bukkit.block.sign.Side: only the members BazaarFlux calls.
package org.bukkit.block.sign;

public enum Side
{
    FRONT
}
