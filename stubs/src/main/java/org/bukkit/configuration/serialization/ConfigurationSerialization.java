// Stand-in (stubs/) for Bukkit's ConfigurationSerialization: only the members BazaarFlux calls.
package org.bukkit.configuration.serialization;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

/**
 * As Bukkit: a class is saved under "==" with getAlias(class) (its @SerializableAs value, else its class name) and
 * read back through the alias map; registerClass(c) registers both, registerClass(c, alias) only the alias.
 * Read back via static deserialize(Map), else static valueOf(Map), else a Map constructor.
 */
public class ConfigurationSerialization
{
    public static final String SERIALIZED_TYPE_KEY = "==";
    private static final Map<String, Class<? extends ConfigurationSerializable>> aliases = new HashMap<>();

    static
    {
        registerClass(ItemStack.class);
        registerClass(Location.class);
    }

    public static void registerClass(Class<? extends ConfigurationSerializable> clazz)
    {
        registerClass(clazz, getAlias(clazz));
        registerClass(clazz, clazz.getName());
    }

    public static void registerClass(Class<? extends ConfigurationSerializable> clazz, String alias)
    {
        aliases.put(alias, clazz);
    }

    public static String getAlias(Class<? extends ConfigurationSerializable> clazz)
    {
        SerializableAs as = clazz.getAnnotation(SerializableAs.class);
        return as != null ? as.value() : clazz.getName();
    }

    /** Throws IllegalArgumentException for an unknown alias; logs and answers null when the class cannot build it. */
    public static ConfigurationSerializable deserializeObject(Map<String, ?> args)
    {
        Object alias = args.get(SERIALIZED_TYPE_KEY);
        Class<? extends ConfigurationSerializable> clazz = alias == null ? null : aliases.get(alias.toString());
        if (clazz == null)
        {
            throw new IllegalArgumentException("Specified class does not exist ('" + alias + "')");
        }
        try
        {
            for (String name : new String[] {"deserialize", "valueOf"})
            {
                try
                {
                    Method method = clazz.getDeclaredMethod(name, Map.class);
                    if (Modifier.isStatic(method.getModifiers()) && ConfigurationSerializable.class.isAssignableFrom(method.getReturnType()))
                    {
                        method.setAccessible(true);
                        return result(clazz, method.invoke(null, args));
                    }
                }
                catch (NoSuchMethodException ignored)
                {
                }
            }
            Constructor<? extends ConfigurationSerializable> constructor = clazz.getDeclaredConstructor(Map.class);
            constructor.setAccessible(true);
            return result(clazz, constructor.newInstance(args));
        }
        catch (Throwable e)
        {
            Throwable cause = e instanceof InvocationTargetException ite ? ite.getCause() : e;
            Bukkit.getLogger().log(Level.SEVERE, "Could not deserialize " + clazz.getName(), cause);
            return null;
        }
    }

    private static ConfigurationSerializable result(Class<?> clazz, Object result)
    {
        if (result == null)
        {
            Bukkit.getLogger().severe("Could not deserialize " + clazz.getName() + ": it returned null");
        }
        return (ConfigurationSerializable) result;
    }
}
