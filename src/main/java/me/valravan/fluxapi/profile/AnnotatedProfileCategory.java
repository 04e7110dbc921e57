/*
 * Turns profile parts into plain YAML maps by reflection and back. serialize sends every annotated
 * field through toYaml, which saves enum constants as their names and map keys as strings;
 * deserializeFields builds a fresh instance and sends each stored value through fromYaml, which
 * uses the field's generic type to restore enums, numbers, UUIDs and typed maps. Only fields
 * declared in the concrete class itself are seen, not inherited ones.
 */
package me.valravan.fluxapi.profile;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.serialization.ConfigurationSerializable;

// A part of a player's profile, saved field by field: every @AnnotatedSerializable field under its prefix
public abstract class AnnotatedProfileCategory implements ConfigurationSerializable {

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        try {
            for (Field field : getClass().getDeclaredFields()) {
                AnnotatedSerializable annotation = field.getAnnotation(AnnotatedSerializable.class);
                if (annotation == null) continue;
                field.setAccessible(true);
                // The prefix is the map key, so two fields with the same prefix share one entry.
                map.put(annotation.prefix(), toYaml(field.get(this)));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot serialize " + getClass().getName(), e);
        }
        return map;
    }

    // Builds the object with its no-argument constructor and sets each field, converted to its declared type
    public static Object deserializeFields(Class<?> type, Map<String, Object> map) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object object = constructor.newInstance();
            for (Field field : type.getDeclaredFields()) {
                AnnotatedSerializable annotation = field.getAnnotation(AnnotatedSerializable.class);
                // A key absent from the map leaves whatever value the no-argument constructor gave
                // the field.
                if (annotation == null || !map.containsKey(annotation.prefix())) continue;
                field.setAccessible(true);
                field.set(object, fromYaml(map.get(annotation.prefix()), field.getGenericType()));
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot deserialize " + type.getName(), e);
        }
    }

    private static Object toYaml(Object value) {
        if (value instanceof Enum<?> constant) return constant.name();
        if (value instanceof Map<?, ?> map) {
            Map<String, Object> result = new LinkedHashMap<>();
            // Keys are stringified after conversion, so an enum key is saved as its name and a
            // UUID key as its string form; values convert recursively, while lists and other
            // objects pass through unchanged.
            map.forEach((key, entry) -> result.put(String.valueOf(toYaml(key)), toYaml(entry)));
            return result;
        }
        return value;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object fromYaml(Object value, Type type) {
        Class<?> raw = type instanceof ParameterizedType parameterized ? (Class<?>) parameterized.getRawType()
                : type instanceof Class<?> c ? c : Object.class;
        // Reads as null OR (already the right type AND not a map); maps always go on so their keys
        // and values get converted. A primitive class never matches isInstance, so int, long and
        // double fields always reach the conversions below.
        if (value == null || raw.isInstance(value) && !(value instanceof Map)) return value;
        // An unknown constant name makes Enum.valueOf throw.
        if (raw.isEnum()) return Enum.valueOf((Class) raw, value.toString());
        if (raw == String.class) return value.toString();
        if (value instanceof String text) {
            // map keys are saved as strings
            if (raw == Integer.class || raw == int.class) return Integer.valueOf(text);
            if (raw == Long.class || raw == long.class) return Long.valueOf(text);
            if (raw == Double.class || raw == double.class) return Double.valueOf(text);
            // A malformed number or UUID text throws a runtime exception, which the catch in
            // deserializeFields does not wrap.
            if (raw == UUID.class) return UUID.fromString(text);
        }
        if (value instanceof Number number) {
            if (raw == Integer.class || raw == int.class) return number.intValue();
            // Example: a long field whose YAML value 3 loaded as an Integer fails isInstance
            // against long.class and comes back here as 3L.
            if (raw == Long.class || raw == long.class) return number.longValue();
            if (raw == Double.class || raw == double.class) return number.doubleValue();
        }
        if (value instanceof Map<?, ?> map && Map.class.isAssignableFrom(raw)) {
            Type[] types = type instanceof ParameterizedType parameterized ? parameterized.getActualTypeArguments()
                    : new Type[]{Object.class, Object.class};
            Map<Object, Object> result = new LinkedHashMap<>();
            map.forEach((key, entry) -> result.put(fromYaml(key, types[0]), fromYaml(entry, types[1])));
            return result;
        }
        return value;
    }
}
