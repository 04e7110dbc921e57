// Stand-in (stubs/) for Bukkit's FileConfiguration: only the members BazaarFlux calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;

/**
 * load(Reader) keeps line endings and leaves the reader open; Bukkit's reads it line by line, ends
 * each with a newline and closes it.
 */
public abstract class FileConfiguration extends ConfigurationSection
{
    private ConfigurationSection defaults;

    public ConfigurationSection getDefaults()
    {
        return defaults;
    }

    public void setDefaults(ConfigurationSection defaults)
    {
        this.defaults = defaults;
    }

    public abstract String saveToString();

    public abstract void loadFromString(String contents) throws InvalidConfigurationException;

    /** Writes the file in UTF-8, creating its parent folders. */
    public void save(File file) throws IOException
    {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null)
        {
            parent.mkdirs();
        }
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    public void save(String file) throws IOException
    {
        save(new File(file));
    }

    public void load(File file) throws IOException, InvalidConfigurationException
    {
        loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
    }

    public void load(Reader reader) throws IOException, InvalidConfigurationException
    {
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[4096];
        for (int n; (n = reader.read(buffer)) > 0; )
        {
            text.append(buffer, 0, n);
        }
        loadFromString(text.toString());
    }
}
