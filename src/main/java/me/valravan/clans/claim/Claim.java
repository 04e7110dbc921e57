/*
 * Models a clan's claim: an axis-aligned rectangle of block columns in one named world, covering
 * every height, with its own settings and a display name. Both constructors sort the corners, so
 * minX <= maxX and minZ <= maxZ always hold, and every bound is inclusive. fromMap rebuilds a
 * claim from a saved map, and contains, getCoveredChunks and getVolume all work from the four
 * sorted bounds.
 */
package me.valravan.clans.claim;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.valravan.clans.settings.ClaimSetting;
import me.valravan.clans.settings.ClaimSettings;

import org.bukkit.Location;

public class Claim {

    private final UUID clanId;
    private final String world;
    private final int minX, maxX, minZ, maxZ;
    private final ClaimSettings settings;
    private String name = "Claim";

    public Claim(UUID clanId, String world, int x1, int x2, int z1, int z2) {
        this(clanId, world, x1, x2, z1, z2, new ClaimSettings());
    }

    private Claim(UUID clanId, String world, int x1, int x2, int z1, int z2, ClaimSettings settings) {
        this.clanId = clanId;
        this.world = world;
        // Sorting here lets callers pass corners in any order. For example, x1 = 10 and x2 = -3
        // become minX = -3 and maxX = 10.
        this.minX = Math.min(x1, x2);
        this.maxX = Math.max(x1, x2);
        this.minZ = Math.min(z1, z2);
        this.maxZ = Math.max(z1, z2);
        this.settings = settings;
    }

    /** Reads a claim as ClanManager#saveClans writes it, or null if the data is invalid. */
    @SuppressWarnings("unchecked")
    public static Claim fromMap(UUID clanId, Map<?, ?> map) {
        try {
            // Settings are optional in the saved map. When the value is not a map, the claim gets
            // fresh default settings instead of failing.
            ClaimSettings settings = map.get("settings") instanceof Map<?, ?> s
                    ? ClaimSettings.fromMap((Map<String, Object>) s) : new ClaimSettings();
            // A missing minX to maxZ entry makes intValue throw NullPointerException, and a
            // wrongly typed entry throws ClassCastException. Both are caught below and turned into
            // null.
            Claim claim = new Claim(clanId, (String) map.get("world"),
                    ((Number) map.get("minX")).intValue(), ((Number) map.get("maxX")).intValue(),
                    ((Number) map.get("minZ")).intValue(), ((Number) map.get("maxZ")).intValue(), settings);
            // The world is checked only after construction, because a missing world is a null
            // cast, not an exception.
            if (claim.world == null) return null;
            if (map.get("name") instanceof String n) claim.setName(n);
            return claim;
        } catch (ClassCastException | NullPointerException e) {
            return null;
        }
    }

    public boolean contains(Location loc) {
        // Worlds are compared by name. A location whose world is null is never inside a claim.
        if (loc.getWorld() == null || !loc.getWorld().getName().equals(world)) return false;
        int x = loc.getBlockX();
        int z = loc.getBlockZ();
        return x >= minX && x <= maxX && z >= minZ && z <= maxZ;
    }

    /** Keys of every chunk the claim touches, in the form of Chunk#getChunkKey. */
    public List<Long> getCoveredChunks() {
        List<Long> keys = new ArrayList<>();
        // Shifting right by 4 is floor division by 16, so negative coordinates land in the right
        // chunk. For example, minX = -1 and maxX = 17 give chunk columns -1, 0 and 1.
        for (int cx = minX >> 4; cx <= maxX >> 4; cx++) {
            for (int cz = minZ >> 4; cz <= maxZ >> 4; cz++) {
                // The chunk x goes in the low 32 bits and the chunk z in the high 32 bits. Masking
                // stops a negative x from filling the high half with sign bits.
                keys.add((cx & 0xffffffffL) | ((cz & 0xffffffffL) << 32));
            }
        }
        return keys;
    }

    public int getVolume() {
        // The +1 counts both inclusive edges. For example, minX = 0 and maxX = 9 give a width of
        // 10.
        return (maxX - minX + 1) * (maxZ - minZ + 1);
    }

    public boolean allows(ClaimSetting setting) {
        return settings.isAllowed(setting);
    }

    public UUID getClanId() {
        return clanId;
    }

    public String getWorld() {
        return world;
    }

    public int getMinX() {
        return minX;
    }

    public int getMaxX() {
        return maxX;
    }

    public int getMinZ() {
        return minZ;
    }

    public int getMaxZ() {
        return maxZ;
    }

    public ClaimSettings getSettings() {
        return settings;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
