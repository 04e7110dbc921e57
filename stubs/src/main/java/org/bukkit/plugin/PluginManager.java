// Stand-in (stubs/) for Bukkit's PluginManager: only the members BazaarFlux calls.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class PluginManager
{
    /** The stand-ins of these plug-ins are always there. */
    private static final Set<String> BUILT_IN = Set.of("PlaceholderAPI", "WorldEdit");

    private record Handler(Plugin plugin, Listener listener, Method method, Class<?> type, EventPriority priority, boolean ignoreCancelled)
    {
    }

    private final Server server;
    private final List<Plugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    public PluginManager(Server server)
    {
        this.server = server;
    }

    /** Host only. */
    public void addPlugin(Plugin plugin)
    {
        plugins.add(plugin);
    }

    public Plugin[] getPlugins()
    {
        return plugins.toArray(new Plugin[0]);
    }

    public Plugin getPlugin(String name)
    {
        for (Plugin plugin : plugins)
        {
            if (plugin.getName().equals(name))
            {
                return plugin;
            }
        }
        return null;
    }

    public boolean isPluginEnabled(String name)
    {
        Plugin plugin = getPlugin(name);
        // PlaceholderAPI and WorldEdit report enabled even though getPlugin gives null for them,
        // while Bukkit returns false for any plug-in it has not loaded.
        return plugin != null ? plugin.isEnabled() : BUILT_IN.contains(name);
    }

    public void enablePlugin(Plugin plugin)
    {
        if (plugin.isEnabled())
        {
            return;
        }
        server.getLogger().info("Enabling " + plugin.getDescription().getFullName());
        try
        {
            plugin.setEnabled(true);
        }
        catch (Throwable t)
        {
            server.logError("Error occurred while enabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", t);
            disablePlugin(plugin);
        }
    }

    public void disablePlugin(Plugin plugin)
    {
        if (!plugin.isEnabled())
        {
            return;
        }
        server.getLogger().info("Disabling " + plugin.getDescription().getFullName());
        try
        {
            plugin.setEnabled(false);
        }
        catch (Throwable t)
        {
            server.logError("Error occurred while disabling " + plugin.getDescription().getFullName(), t);
        }
        // On disable, Bukkit also unregisters the plug-in's services and plugin-message channels,
        // while this stub only cancels its tasks and drops its handlers.
        server.getScheduler().cancelTasks(plugin);
        handlers.removeIf(h -> h.plugin() == plugin);
    }

    public void registerEvents(Listener listener, Plugin plugin)
    {
        if (!plugin.isEnabled())
        {
            throw new IllegalPluginAccessException("Plugin attempted to register " + listener + " while not enabled");
        }
        // as Bukkit: the public methods (inherited too) and the class's own declared ones
        Set<Method> methods = new LinkedHashSet<>(List.of(listener.getClass().getMethods()));
        methods.addAll(List.of(listener.getClass().getDeclaredMethods()));
        for (Method method : methods)
        {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation == null || method.isBridge() || method.isSynthetic() || method.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(method.getParameterTypes()[0]))
            {
                // Methods with a wrong signature are skipped without a message, where Bukkit logs
                // an invalid EventHandler signature. An event type without a static getHandlerList
                // is accepted here, where Bukkit throws.
                continue;
            }
            method.setAccessible(true);
            handlers.add(new Handler(plugin, listener, method, method.getParameterTypes()[0], annotation.priority(), annotation.ignoreCancelled()));
        }
    }

    /** Host only (HandlerList.unregisterAll). */
    public void unregister(Listener listener)
    {
        handlers.removeIf(h -> h.listener() == listener);
    }

    /** An event class that declares its own static getHandlerList() is not passed to its superclasses' handlers, as in Bukkit. */
    private static boolean sharesHandlerList(Class<?> handlerType, Class<?> eventType)
    {
        for (Class<?> c = eventType; c != handlerType; c = c.getSuperclass())
        {
            for (java.lang.reflect.Method m : c.getDeclaredMethods())
            {
                if (m.getName().equals("getHandlerList"))
                {
                    return false;
                }
            }
        }
        return true;
    }

    public void callEvent(Event event)
    {
        List<Handler> snapshot = new ArrayList<>(handlers);
        snapshot.sort(Comparator.comparing(Handler::priority));
        for (Handler handler : snapshot)
        {
            if (!handler.type().isInstance(event) || !sharesHandlerList(handler.type(), event.getClass())
                    || handler.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled())
            {
                continue;
            }
            try
            {
                handler.method().invoke(handler.listener(), event);
            }
            catch (InvocationTargetException e)
            {
                server.logError("Could not pass event " + event.getEventName() + " to " + handler.plugin().getDescription().getFullName(), e.getCause());
            }
            catch (IllegalAccessException e)
            {
                server.logError("Could not pass event " + event.getEventName() + " to " + handler.plugin().getDescription().getFullName(), e);
            }
        }
    }
}
