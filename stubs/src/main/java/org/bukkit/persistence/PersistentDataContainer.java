// Stand-in (stubs/) for Bukkit's PersistentDataContainer: only the members BazaarFlux calls.
package org.bukkit.persistence;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer
{
    private record Entry(PersistentDataType<?, ?> type, Object value)
    {
    }

    private final Map<NamespacedKey, Entry> entries = new LinkedHashMap<>();

    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value)
    {
        if (value == null)
        {
            throw new IllegalArgumentException("The provided value cannot be null");
        }
        entries.put(key, new Entry(type, value));
    }

    /** Null when absent; a value stored with another type throws, as on Paper. */
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type)
    {
        Entry entry = entries.get(key);
        if (entry == null)
        {
            return null;
        }
        if (!type.getComplexType().isInstance(entry.value()))
        {
            throw new IllegalArgumentException("The found tag instance (" + entry.type().name() + ") cannot store " + type.name());
        }
        return type.getComplexType().cast(entry.value());
    }

    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type)
    {
        Entry entry = entries.get(key);
        return entry != null && type.getComplexType().isInstance(entry.value());
    }

    public void remove(NamespacedKey key)
    {
        entries.remove(key);
    }

    /** Host only: an independent copy (item meta clones). */
    public PersistentDataContainer copy()
    {
        PersistentDataContainer copy = new PersistentDataContainer();
        copy.entries.putAll(entries);
        return copy;
    }

    /** Host only: "namespace:key" -> [type name, value], for ItemStack serialization. */
    public Map<String, Object> serialize()
    {
        Map<String, Object> map = new LinkedHashMap<>();
        entries.forEach((key, entry) -> map.put(key.toString(), List.of(entry.type().name(), entry.value())));
        return map;
    }

    /** Host only: the reverse of serialize(). */
    public static PersistentDataContainer deserialize(Map<?, ?> map)
    {
        PersistentDataContainer container = new PersistentDataContainer();
        map.forEach((key, stored) -> {
            List<?> pair = (List<?>) stored;
            PersistentDataType<?, ?> type = PersistentDataType.byName(pair.get(0).toString());
            container.entries.put(NamespacedKey.fromString(key.toString()), new Entry(type, type.fromStored(pair.get(1))));
        });
        return container;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof PersistentDataContainer other && entries.equals(other.entries);
    }

    @Override
    public int hashCode()
    {
        return entries.hashCode();
    }
}
