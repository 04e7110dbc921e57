// Stand-in (stubs/) for Bukkit's TabExecutor: only the members BazaarFlux calls.
package org.bukkit.command;

public interface TabExecutor extends CommandExecutor, TabCompleter
{
}
