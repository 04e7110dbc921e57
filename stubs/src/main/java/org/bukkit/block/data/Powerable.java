// Stand-in (stubs/) for Bukkit's org.bukkit.block.data.Powerable: only the members BazaarFlux calls.
package org.bukkit.block.data;

public interface Powerable
{
    boolean isPowered();

    void setPowered(boolean powered);
}
