// Stand-in (stubs/) for Bukkit's PluginDescriptionFile: only the members BazaarFlux calls.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/** plugin.yml: name, version, main and the commands with their keys (description, usage, aliases, permission). */
public class PluginDescriptionFile
{
    private final String name;
    private final String version;
    private final String main;
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream in)
    {
        Map<String, Object> map = new Yaml(new SafeConstructor(new LoaderOptions())).load(in);
        // Bukkit throws InvalidDescriptionException here, not IllegalArgumentException, and also
        // requires a version, which this stub lets default instead.
        if (map == null || map.get("name") == null || map.get("main") == null)
        {
            throw new IllegalArgumentException("plugin.yml needs name and main");
        }
        name = map.get("name").toString();
        version = String.valueOf(map.getOrDefault("version", ""));
        main = map.get("main").toString();
        if (map.get("commands") instanceof Map<?, ?> cmds)
        {
            cmds.forEach((k, v) -> commands.put(k.toString(), v instanceof Map<?, ?> m ? (Map<String, Object>) m : new LinkedHashMap<>()));
        }
    }

    public String getName()
    {
        return name;
    }

    public String getMain()
    {
        return main;
    }

    public String getFullName()
    {
        return name + " v" + version;
    }

    public Map<String, Map<String, Object>> getCommands()
    {
        return commands;
    }
}
