// Stand-in (stubs/) for Bukkit's Command: only the members BazaarFlux calls.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/**
 * Only name, aliases, usage; Bukkit's Command is abstract, declaring execute.
 */
public class Command
{
    private final String name;
    private final List<String> aliases = new ArrayList<>();
    private String usage;

    protected Command(String name)
    {
        this.name = name;
        this.usage = "/" + name;
    }

    public String getName()
    {
        return name;
    }

    public List<String> getAliases()
    {
        return aliases;
    }

    public String getUsage()
    {
        return usage;
    }

    public Command setUsage(String usage)
    {
        this.usage = usage;
        return this;
    }
}
