// Stand-in (stubs/) for Bukkit's IllegalPluginAccessException: only the members BazaarFlux calls.
package org.bukkit.plugin;

public class IllegalPluginAccessException extends RuntimeException
{
    public IllegalPluginAccessException(String message)
    {
        super(message);
    }
}
