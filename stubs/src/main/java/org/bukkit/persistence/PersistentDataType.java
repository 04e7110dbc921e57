// Stand-in (stubs/) for Bukkit's PersistentDataType: only the members BazaarFlux calls.
package org.bukkit.persistence;

import java.util.function.Function;

/** A value type of a PersistentDataContainer; fromStored turns a value read back from YAML into the type. */
public final class PersistentDataType<P, C>
{
    /**
     * Only three types exist here. Bukkit's PersistentDataType is an interface with many more.
     */
    public static final PersistentDataType<String, String> STRING = new PersistentDataType<>("STRING", String.class, String::valueOf);
    public static final PersistentDataType<Integer, Integer> INTEGER = new PersistentDataType<>("INTEGER", Integer.class, o -> ((Number) o).intValue());
    public static final PersistentDataType<Long, Long> LONG = new PersistentDataType<>("LONG", Long.class, o -> ((Number) o).longValue());

    private final String name;
    private final Class<C> complexType;
    private final Function<Object, C> fromStored;

    private PersistentDataType(String name, Class<C> complexType, Function<Object, C> fromStored)
    {
        this.name = name;
        this.complexType = complexType;
        this.fromStored = fromStored;
    }

    public Class<C> getComplexType()
    {
        return complexType;
    }

    /** Host only: the name used when a container is serialized. */
    public String name()
    {
        return name;
    }

    C fromStored(Object value)
    {
        return fromStored.apply(value);
    }

    static PersistentDataType<?, ?> byName(String name)
    {
        return switch (name)
        {
            case "STRING" -> STRING;
            case "INTEGER" -> INTEGER;
            case "LONG" -> LONG;
            default -> throw new IllegalArgumentException("Unknown persistent data type " + name);
        };
    }
}
