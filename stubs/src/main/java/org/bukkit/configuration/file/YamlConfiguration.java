// Stand-in (stubs/) for Bukkit's YamlConfiguration (on SnakeYAML): only the members BazaarFlux calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.NoSuchFileException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration extends FileConfiguration
{
    private static Yaml yaml()
    {
        DumperOptions dump = new DumperOptions();
        dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dump.setIndent(2);
        dump.setAllowUnicode(true);
        LoaderOptions load = new LoaderOptions();
        return new Yaml(new SafeConstructor(load), new Representer(dump), dump, load);
    }

    public static YamlConfiguration loadConfiguration(File file)
    {
        YamlConfiguration config = new YamlConfiguration();
        try
        {
            config.load(file);
        }
        catch (FileNotFoundException | NoSuchFileException ignored)
        {
        }
        catch (IOException | InvalidConfigurationException e)
        {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader)
    {
        YamlConfiguration config = new YamlConfiguration();
        try
        {
            config.load(reader);
        }
        catch (IOException | InvalidConfigurationException e)
        {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load configuration from stream", e);
        }
        return config;
    }

    @Override
    public String saveToString()
    {
        // Only values are dumped: no header or comments are written, unlike Bukkit, which writes
        // them back when it has parsed them.
        String text = yaml().dump(plain(this));
        return text.equals("{}\n") ? "" : text;
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException
    {
        Object loaded;
        try
        {
            // Comments and the header in the text are dropped here, while Bukkit keeps them when
            // comment parsing is on, as it is by default.
            loaded = construct(yaml().load(contents));
        }
        catch (RuntimeException e)
        {
            throw new InvalidConfigurationException("Could not load the configuration", e);
        }
        for (String key : getKeys(false))
        {
            set(key, null);
        }
        if (loaded instanceof Map<?, ?> map)
        {
            fill(this, map);
        }
        else if (loaded != null)
        {
            throw new InvalidConfigurationException("Top level is not a Map.", null);
        }
    }

    /** To YAML's plain types: sections and serializable objects (with "==") become maps, enums their names. */
    private static Object plain(Object value)
    {
        if (value instanceof ConfigurationSection section)
        {
            Map<Object, Object> map = new LinkedHashMap<>();
            for (String key : section.getKeys(false))
            {
                map.put(key, plain(section.get(key, null)));
            }
            return map;
        }
        if (value instanceof ConfigurationSerializable serializable)
        {
            Map<Object, Object> map = new LinkedHashMap<>();
            map.put(ConfigurationSerialization.SERIALIZED_TYPE_KEY, ConfigurationSerialization.getAlias(serializable.getClass()));
            serializable.serialize().forEach((k, v) -> map.put(k, plain(v)));
            return map;
        }
        if (value instanceof Map<?, ?> source)
        {
            Map<Object, Object> map = new LinkedHashMap<>();
            source.forEach((k, v) -> map.put(plain(k), plain(v)));
            return map;
        }
        if (value instanceof Collection<?> source)
        {
            List<Object> list = new ArrayList<>();
            source.forEach(v -> list.add(plain(v)));
            return list;
        }
        if (value instanceof Object[] array)
        {
            return plain(List.of(array));
        }
        if (value instanceof Enum<?> e)
        {
            return e.name();
        }
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof Character)
        {
            return value;
        }
        return value.toString();
    }

    /** From YAML: maps with "==" become their objects (inner ones first); other maps and lists stay plain. */
    private static Object construct(Object value)
    {
        if (value instanceof Map<?, ?> source)
        {
            Map<String, Object> map = new LinkedHashMap<>();
            source.forEach((k, v) -> map.put(String.valueOf(k), construct(v)));
            return map.containsKey(ConfigurationSerialization.SERIALIZED_TYPE_KEY) ? ConfigurationSerialization.deserializeObject(map) : map;
        }
        if (value instanceof List<?> source)
        {
            List<Object> list = new ArrayList<>();
            source.forEach(v -> list.add(construct(v)));
            return list;
        }
        return value;
    }

    private static void fill(ConfigurationSection section, Map<?, ?> map)
    {
        map.forEach((key, value) -> {
            if (value instanceof Map<?, ?> nested)
            {
                fill(section.createSection(key.toString()), nested);
            }
            else
            {
                section.set(key.toString(), value);
            }
        });
    }
}
