// Stand-in (stubs/) for Bukkit's ChatColor: only the members BazaarFlux calls.
package org.bukkit;

public enum ChatColor
{
    GREEN('a');

    private final char code;

    ChatColor(char code)
    {
        this.code = code;
    }

    @Override
    public String toString()
    {
        return "§" + code;
    }
}
