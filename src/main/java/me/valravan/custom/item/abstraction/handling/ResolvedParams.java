/*
 * Turns an ability's string parameters into typed values and serves them through typed getters.
 * resolve checks each raw value in turn. A value wrapped in braces is looked up from the
 * definition's stats or from the instance's data map. Any other value is parsed as a boolean,
 * integer or double, or kept as a string. A value that resolves to null stops resolve with an
 * exception naming the key and the handler, so a built instance holds no null values.
 */
package me.valravan.custom.item.abstraction.handling;

import java.util.HashMap;
import java.util.Map;

import me.valravan.custom.item.abstraction.ability.AbilityDefinition;
import me.valravan.custom.item.abstraction.definition.ItemDefinition;
import me.valravan.custom.item.abstraction.instance.ItemInstance;

public final class ResolvedParams {

    private final Map<String, Object> values;

    public ResolvedParams(Map<String, Object> values) {
        // Map.copyOf makes the stored map immutable and rejects null keys or values.
        this.values = Map.copyOf(values);
    }

    public static ResolvedParams resolve(AbilityDefinition ability, ItemDefinition def, ItemInstance instance) {

        Map<String, Object> resolved = new HashMap<>();

        for (var entry : ability.getParams().entrySet()) {
            String key = entry.getKey();
            String rawValue = entry.getValue();

            Object value;

            // 1) Placeholder
            if (rawValue.startsWith("{") && rawValue.endsWith("}")) {
                value = resolvePlaceholder(rawValue, def, instance);
            }
            // 2) Literal
            else {
                value = parseLiteral(rawValue);
            }

            // A placeholder whose key is absent lands here as null, for example {stat.speed} when
            // the definition has no speed stat.
            if (value == null) {
                throw new IllegalStateException("Unable to resolve parameter '" + key + "' with value '" + rawValue
                        + "' for ability handler '" + ability.handlerId() + "'");
            }

            resolved.put(key, value);
        }

        return new ResolvedParams(resolved);
    }

    // =========================
    // PLACEHOLDER RESOLUTION
    // =========================

    private static Object resolvePlaceholder(String placeholder, ItemDefinition def, ItemInstance instance) {

        // Strip { }
        String content = placeholder.substring(1, placeholder.length() - 1);

        // With a limit of 2 the split happens only at the first dot. So {instance.a.b} gives scope
        // instance and key a.b, while {damage} has one part and is rejected.
        String[] parts = content.split("\\.", 2);
        if (parts.length != 2) {
            throw new IllegalArgumentException("Invalid placeholder format: " + placeholder);
        }

        String scope = parts[0];
        String key = parts[1];

        return switch (scope) {
            // Stat placeholders read the item definition, and instance placeholders read the
            // instance's data map as filled by ItemInstanceReader.
            case "stat" -> def.stats().get(key);
            case "instance" -> instance.data().get(key);
            default -> throw new IllegalArgumentException("Unknown placeholder scope '" + scope + "' in " + placeholder);
        };
    }

    // =========================
    // LITERAL PARSING
    // =========================

    private static Object parseLiteral(String raw) {

        // This check runs first and ignores case, so TRUE becomes Boolean true rather than a
        // string.
        if (raw.equalsIgnoreCase("true") || raw.equalsIgnoreCase("false")) {
            return Boolean.parseBoolean(raw);
        }

        // Try integer
        try {
            // Only text without a dot is tried as an int, so "12" becomes Integer 12. Text such as
            // "1e3" or "99999999999" fails here and falls through to the double parse.
            if (!raw.contains(".")) {
                return Integer.parseInt(raw);
            }
        } catch (NumberFormatException ignored) {}

        // Try double
        try {
            // This is reached for "1.5" and for dot-free text that is not an int. Text that still
            // fails, such as "fast", is returned unchanged as a String.
            return Double.parseDouble(raw);
        } catch (NumberFormatException ignored) {}

        // Fallback to string
        return raw;
    }

    // =========================
    // TYPED ACCESSORS
    // =========================

    public double getDouble(String key) {
        Object val = values.get(key);
        // Any Number counts, so Integer 3 reads as 3.0. A missing key gives null and throws just
        // as a wrong type does.
        if (val instanceof Number n) return n.doubleValue();
        throw new IllegalArgumentException("Value for key '" + key + "' is not a number");
    }

    public double getDoubleOrDefault(String key, double defaultValue) {
        Object val = values.get(key);
        if (val instanceof Number n) return n.doubleValue();
        return defaultValue;
    }

    public int getInt(String key) {
        Object val = values.get(key);
        // A double is cut toward zero, so 1.9 returns 1.
        if (val instanceof Number n) return n.intValue();
        throw new IllegalArgumentException("Value for key '" + key + "' is not a number");
    }

    public int getIntOrDefault(String key, int defaultValue) {
        Object val = values.get(key);
        if (val instanceof Number n) return n.intValue();
        return defaultValue;
    }

    public boolean getBoolean(String key) {
        Object val = values.get(key);
        if (val instanceof Boolean b) return b;
        throw new IllegalArgumentException("Value for key '" + key + "' is not a boolean");
    }

    public boolean getBooleanOrDefault(String key, boolean defaultValue) {
        Object val = values.get(key);
        if (val instanceof Boolean b) return b;
        return defaultValue;
    }

    public String getString(String key) {
        Object val = values.get(key);
        // Numeric and boolean text was already converted in resolve, so a parameter written as 5
        // is an Integer and fails here.
        if (val instanceof String s) return s;
        throw new IllegalArgumentException("Value for key '" + key + "' is not a String");
    }
}
