// Stand-in (stubs/) for Bukkit's ConfigurationSection (MemorySection): only the members BazaarFlux calls.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

/** A section of a configuration: values by key, nested sections for nested keys; paths are split at '.'. */
public class ConfigurationSection
{
    /**
     * Bukkit declares ConfigurationSection as an interface implemented by MemorySection; this stub
     * merges them into one class that always splits paths at '.', has no options, and reads
     * defaults only when its root is a FileConfiguration.
     */
    private final Map<String, Object> map = new LinkedHashMap<>();
    private final ConfigurationSection parent;
    private final String name;

    protected ConfigurationSection()
    {
        this(null, "");
    }

    private ConfigurationSection(ConfigurationSection parent, String name)
    {
        this.parent = parent;
        this.name = name;
    }

    public String getCurrentPath()
    {
        return parent == null ? "" : parent.parent == null ? name : parent.getCurrentPath() + "." + name;
    }

    public ConfigurationSection getRoot()
    {
        return parent == null ? this : parent.getRoot();
    }

    /** The value from the root's defaults (a plug-in config's jar config.yml), or null. */
    private Object getDefault(String path)
    {
        if (getRoot() instanceof FileConfiguration root && root.getDefaults() != null)
        {
            String current = getCurrentPath();
            return root.getDefaults().get(current.isEmpty() ? path : current + "." + path, null);
        }
        return null;
    }

    public Set<String> getKeys(boolean deep)
    {
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((key, value) -> {
            keys.add(key);
            if (deep && value instanceof ConfigurationSection section)
            {
                section.getKeys(true).forEach(k -> keys.add(key + "." + k));
            }
        });
        return keys;
    }

    public boolean contains(String path)
    {
        return get(path) != null;
    }

    public Object get(String path)
    {
        return get(path, getDefault(path));
    }

    public Object get(String path, Object def)
    {
        if (path.isEmpty())
        {
            return this;
        }
        int dot = path.indexOf('.');
        if (dot < 0)
        {
            Object value = map.get(path);
            return value == null ? def : value;
        }
        return map.get(path.substring(0, dot)) instanceof ConfigurationSection section ? section.get(path.substring(dot + 1), def) : def;
    }

    /** A null value removes the key. Maps are kept as they are (they become sections when saved and loaded again). */
    public void set(String path, Object value)
    {
        int dot = path.indexOf('.');
        if (dot < 0)
        {
            if (value == null)
            {
                map.remove(path);
            }
            else
            {
                map.put(path, value);
            }
            return;
        }
        String key = path.substring(0, dot);
        if (map.get(key) instanceof ConfigurationSection section)
        {
            section.set(path.substring(dot + 1), value);
        }
        else if (value != null)
        {
            createSection(key).set(path.substring(dot + 1), value);
        }
    }

    public ConfigurationSection createSection(String path)
    {
        int dot = path.indexOf('.');
        if (dot < 0)
        {
            ConfigurationSection section = new ConfigurationSection(this, path);
            map.put(path, section);
            return section;
        }
        String key = path.substring(0, dot);
        ConfigurationSection child = map.get(key) instanceof ConfigurationSection section ? section : createSection(key);
        return child.createSection(path.substring(dot + 1));
    }

    public ConfigurationSection getConfigurationSection(String path)
    {
        Object value = get(path, null);
        if (value != null)
        {
            return value instanceof ConfigurationSection section ? section : null;
        }
        return getDefault(path) instanceof ConfigurationSection ? createSection(path) : null;
    }

    public boolean isConfigurationSection(String path)
    {
        return get(path) instanceof ConfigurationSection;
    }

    public String getString(String path)
    {
        Object value = get(path);
        return value != null ? value.toString() : null;
    }

    public String getString(String path, String def)
    {
        Object value = get(path, def);
        return value != null ? value.toString() : def;
    }

    public int getInt(String path)
    {
        return get(path) instanceof Number n ? n.intValue() : 0;
    }

    public int getInt(String path, int def)
    {
        return get(path, def) instanceof Number n ? n.intValue() : def;
    }

    public long getLong(String path)
    {
        return get(path) instanceof Number n ? n.longValue() : 0;
    }

    public double getDouble(String path)
    {
        return get(path) instanceof Number n ? n.doubleValue() : 0;
    }

    public boolean getBoolean(String path, boolean def)
    {
        return get(path, def) instanceof Boolean b ? b : def;
    }

    public List<?> getList(String path)
    {
        return get(path) instanceof List<?> list ? list : null;
    }

    public List<String> getStringList(String path)
    {
        List<String> result = new ArrayList<>();
        List<?> list = getList(path);
        if (list != null)
        {
            for (Object o : list)
            {
                if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character)
                {
                    result.add(String.valueOf(o));
                }
            }
        }
        return result;
    }

    public List<Map<?, ?>> getMapList(String path)
    {
        List<Map<?, ?>> result = new ArrayList<>();
        List<?> list = getList(path);
        if (list != null)
        {
            for (Object o : list)
            {
                if (o instanceof Map<?, ?> m)
                {
                    result.add(m);
                }
            }
        }
        return result;
    }

    public <T> T getObject(String path, Class<T> clazz)
    {
        Object value = get(path);
        return clazz.isInstance(value) ? clazz.cast(value) : null;
    }

    public ItemStack getItemStack(String path)
    {
        return getObject(path, ItemStack.class);
    }

    public Location getLocation(String path)
    {
        return getObject(path, Location.class);
    }

    @Override
    public String toString()
    {
        // Bukkit's MemorySection also names the root's class in this text; the stub gives only the
        // path.
        return getClass().getSimpleName() + "[path='" + getCurrentPath() + "']";
    }
}
