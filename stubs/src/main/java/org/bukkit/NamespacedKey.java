// Stand-in (stubs/) for Bukkit's NamespacedKey: only the members BazaarFlux calls.
package org.bukkit;

import java.util.Locale;
import java.util.regex.Pattern;

import org.bukkit.plugin.Plugin;

public final class NamespacedKey
{
    private static final Pattern NAMESPACE = Pattern.compile("[a-z0-9._-]+");
    private static final Pattern KEY = Pattern.compile("[a-z0-9/._-]+");

    private final String namespace;
    private final String key;

    public NamespacedKey(String namespace, String key)
    {
        if (!NAMESPACE.matcher(namespace).matches())
        {
            throw new IllegalArgumentException("Invalid namespace. Must be [a-z0-9._-]: " + namespace);
        }
        if (!KEY.matcher(key).matches())
        {
            throw new IllegalArgumentException("Invalid key. Must be [a-z0-9/._-]: " + key);
        }
        // Bukkit also rejects keys whose full "namespace:key" form reaches 256 characters; this
        // stub sets no length limit.
        this.namespace = namespace;
        this.key = key;
    }

    public NamespacedKey(Plugin plugin, String key)
    {
        this(plugin.getName().toLowerCase(Locale.ROOT), key.toLowerCase(Locale.ROOT));
    }

    /** "namespace:key" or "key" (minecraft); null when it is not a valid key. */
    public static NamespacedKey fromString(String string)
    {
        // Null or empty input gives null here; Bukkit's fromString throws IllegalArgumentException
        // instead.
        if (string == null || string.isEmpty())
        {
            return null;
        }
        String[] parts = string.split(":", -1);
        if (parts.length > 2 || parts[parts.length - 1].isEmpty())
        {
            return null;
        }
        String namespace = parts.length == 2 && !parts[0].isEmpty() ? parts[0] : "minecraft";
        String key = parts[parts.length - 1];
        return NAMESPACE.matcher(namespace).matches() && KEY.matcher(key).matches() ? new NamespacedKey(namespace, key) : null;
    }

    public String getKey()
    {
        return key;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof NamespacedKey other && namespace.equals(other.namespace) && key.equals(other.key);
    }

    @Override
    public int hashCode()
    {
        return 31 * namespace.hashCode() + key.hashCode();
    }

    @Override
    public String toString()
    {
        return namespace + ":" + key;
    }
}
