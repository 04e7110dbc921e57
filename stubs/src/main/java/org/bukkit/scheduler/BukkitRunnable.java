// Stand-in (stubs/) for Bukkit's BukkitRunnable: only the members BazaarFlux calls.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable
{
    private BukkitTask task;

    public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period)
    {
        checkNotScheduled();
        return task = Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period);
    }

    public synchronized void cancel()
    {
        if (task == null)
        {
            throw new IllegalStateException("Not scheduled yet");
        }
        task.cancel();
    }

    private void checkNotScheduled()
    {
        if (task != null)
        {
            throw new IllegalStateException("Already scheduled as " + task.getTaskId());
        }
    }
}
