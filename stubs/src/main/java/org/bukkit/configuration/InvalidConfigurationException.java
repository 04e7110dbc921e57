// Stand-in (stubs/) for Bukkit's InvalidConfigurationException: only the members BazaarFlux calls.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception
{
    public InvalidConfigurationException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
