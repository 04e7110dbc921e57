// Stand-in (stubs/) for Bukkit's PluginCommand: only the members BazaarFlux calls.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command
{
    private final Plugin owningPlugin;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, Plugin owner)
    {
        super(name);
        this.owningPlugin = owner;
    }

    public Plugin getPlugin()
    {
        return owningPlugin;
    }

    public void setExecutor(CommandExecutor executor)
    {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer)
    {
        this.completer = completer;
    }

    /** Runs the executor; false from it sends the usage, as Bukkit does. Exceptions go to the caller (Server.dispatchCommand). */
    public boolean execute(CommandSender sender, String label, String[] args)
    {
        boolean success = executor != null && executor.onCommand(sender, this, label, args);
        if (!success && !getUsage().isEmpty())
        {
            for (String line : getUsage().replace("<command>", label).split("\n"))
            {
                sender.sendMessage(line);
            }
        }
        return success;
    }
}
