/*
 * Stores an NPC's options and converts them to and from a flat map for YAML. serialize writes the
 * world name, x, y, z and yaw, plus the skin only when one is set. deserialize rebuilds the
 * location with pitch 0 and treats any missing coordinate as 0.
 */
package me.valravan.fluxapi.npc.abstraction;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.entity.EntityType;

// How an NPC looks and where it stands: a MiniMessage name, a location, an entity type and an optional head texture
public class NPCOptions implements ConfigurationSerializable {
    private final String name;
    private final Location location;
    private final EntityType type;
    private final String skinTexture;

    public NPCOptions(String name, Location location, EntityType type, String skinTexture) {
        this.name = name;
        this.location = location;
        this.type = type;
        this.skinTexture = skinTexture;
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    public EntityType getType() {
        return type;
    }

    public String getSkinTexture() {
        return skinTexture;
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("name", name);
        // The location must have a world, because only the world's name is stored.
        map.put("world", location.getWorld().getName());
        map.put("x", location.getX());
        map.put("y", location.getY());
        map.put("z", location.getZ());
        // The yaw is widened to double so the map holds the same kind of number as the
        // coordinates.
        map.put("yaw", (double) location.getYaw());
        map.put("type", type.name());
        // The skin is left out when it is null. On reading, a missing "skin" key gives null again,
        // so the field round-trips.
        if (skinTexture != null) map.put("skin", skinTexture);
        return map;
    }

    public static NPCOptions deserialize(Map<String, Object> map) {
        // If the named world is not loaded, Bukkit.getWorld returns null and the location is built
        // without a world.
        Location location = new Location(Bukkit.getWorld((String) map.get("world")), number(map, "x"), number(map, "y"),
                number(map, "z"), (float) number(map, "yaw"), 0);
        // EntityType.valueOf throws for a name it does not know, so an unknown type stops
        // deserialization.
        return new NPCOptions((String) map.get("name"), location, EntityType.valueOf((String) map.get("type")), (String) map.get("skin"));
    }

    private static double number(Map<String, Object> map, String key) {
        // A missing or non-numeric value reads as 0. For example, an entry without "yaw" faces yaw
        // 0.
        return map.get(key) instanceof Number number ? number.doubleValue() : 0;
    }
}
