// Stand-in (stubs/) for Bukkit's org.bukkit.block.data.Openable: only the members BazaarFlux calls.
package org.bukkit.block.data;

public interface Openable
{
    boolean isOpen();

    void setOpen(boolean open);
}
