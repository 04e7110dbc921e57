// Stand-in (stubs/) for Bukkit's JavaPlugin: only the members BazaarFlux calls.
package org.bukkit.plugin.java;

import org.bukkit.plugin.Plugin;

/** Everything a plug-in has lives in Plugin. */
public abstract class JavaPlugin extends Plugin
{
}
