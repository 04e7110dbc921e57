// Stand-in (stubs/) for Bukkit's EventPriority: only the members BazaarFlux calls.
package org.bukkit.event;

public enum EventPriority
{
    LOWEST, NORMAL, HIGH
}
