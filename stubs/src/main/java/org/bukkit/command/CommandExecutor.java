// Stand-in (stubs/) for Bukkit's CommandExecutor: only the members BazaarFlux calls.
package org.bukkit.command;

public interface CommandExecutor
{
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
