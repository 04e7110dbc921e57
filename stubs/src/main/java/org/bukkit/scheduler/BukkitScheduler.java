// Stand-in (stubs/) for Bukkit's BukkitScheduler: only the members BazaarFlux calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.plugin.Plugin;

/** Every task runs on the server thread, driven by Server.tick(); async tasks too (on the next tick). */
public class BukkitScheduler
{
    private final Server server;
    private final List<BukkitTask> tasks = new ArrayList<>();
    private int nextId = 1;
    private long currentTick;

    public BukkitScheduler(Server server)
    {
        this.server = server;
    }

    public BukkitTask runTask(Plugin plugin, Runnable task)
    {
        return runTaskTimer(plugin, task, 0, -1);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay)
    {
        return runTaskTimer(plugin, task, delay, -1);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period)
    {
        // A null plugin gets IllegalPluginAccessException here, where Bukkit throws
        // IllegalArgumentException, and a null task is not checked, unlike Bukkit.
        if (plugin == null || !plugin.isEnabled())
        {
            throw new IllegalPluginAccessException("Plugin attempted to register task while disabled");
        }
        BukkitTask scheduled = new BukkitTask(nextId++, plugin, task, currentTick + Math.max(0, delay), period == 0 ? 1 : period);
        tasks.add(scheduled);
        return scheduled;
    }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay)
    {
        return runTaskLater(plugin, task, delay).getTaskId();
    }

    public void cancelTask(int taskId)
    {
        tasks.stream().filter(t -> t.id == taskId).forEach(BukkitTask::cancel);
    }

    public void cancelTasks(Plugin plugin)
    {
        tasks.stream().filter(t -> t.owner == plugin).forEach(BukkitTask::cancel);
    }

    /** Host only (Server.tick): one server tick. */
    public void tick()
    {
        currentTick++;
        tasks.removeIf(t -> t.cancelled);
        List<BukkitTask> due = new ArrayList<>();
        for (BukkitTask t : tasks)
        {
            if (t.nextRun <= currentTick)
            {
                due.add(t);
            }
        }
        due.sort(Comparator.comparingLong((BukkitTask t) -> t.nextRun).thenComparingInt(t -> t.id));
        for (BukkitTask t : due)
        {
            if (t.cancelled)
            {
                continue;
            }
            try
            {
                t.task.run();
            }
            catch (Throwable e)
            {
                server.logError("Task #" + t.id + " for " + t.owner.getDescription().getFullName() + " generated an exception", e);
            }
            if (t.period > 0)
            {
                t.nextRun = currentTick + t.period;
            }
            else
            {
                t.cancelled = true;
            }
        }
        tasks.removeIf(t -> t.cancelled);
    }
}
