// Stand-in (stubs/) for Bukkit's TabCompleter: only the members BazaarFlux calls.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter
{
    List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args);
}
