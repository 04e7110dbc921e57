/*
 * Keeps every clan in memory, keyed by clan id, and persists them to clans.yml in the plugin data
 * folder. The constructor loads the file, first copying the bundled default if it is missing, and
 * rebuilds each clan with its claims. Each loaded claim is registered with the shared ClaimManager
 * so location lookups find it, and saveClans writes the whole map back under "clans". In between,
 * commands and listeners reach clans through lookups by name, id or member. Creating, removing,
 * joining and leaving go through here before reaching Clan.
 */
package me.valravan.clans;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import me.valravan.clans.claim.Claim;
import me.valravan.clans.claim.ClaimManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ClanManager {

    /**
     * Keyed by the same random id that each Clan holds as getId, in both createClan and loadClans.
     */
    private final HashMap<UUID, Clan> clans = new HashMap<>();

    // FILE SYSTEM
    private FileConfiguration clansConfig;

    private final File clansFile;
    private final ClaimManager claimManager;

    public ClanManager(JavaPlugin plugin, ClaimManager claimManager) {
        this.claimManager = claimManager;

        clansFile = new File(plugin.getDataFolder(), "clans.yml");
        clansConfig = YamlConfiguration.loadConfiguration(clansFile);
        loadFile(plugin);
        loadClans();
    }

    private void loadFile(JavaPlugin plugin) {
        // The bundled clans.yml resource is copied when the file is missing, and the config is
        // loaded again afterwards so the copied content is read.
        if (!clansFile.exists()) {
            plugin.getDataFolder().mkdirs();
            plugin.saveResource("clans.yml", false);
        }
        clansConfig = YamlConfiguration.loadConfiguration(clansFile);
    }

    private void loadClans() {
        ConfigurationSection section = clansConfig.getConfigurationSection("clans");
        // No "clans" section means a new or empty file, so the map stays empty.
        if (section == null) return;

        // Each key under "clans" is a clan id. Entries with a bad id, or with an owner that is
        // missing or not a UUID, are logged and skipped; a missing name falls back to "Unknown".
        for (String idStr : section.getKeys(false)) {
            UUID id;
            try {
                id = UUID.fromString(idStr);
            } catch (IllegalArgumentException e) {
                Bukkit.getLogger().warning("Invalid clan UUID: " + idStr);
                continue;
            }

            String base = "clans." + idStr;

            String name = clansConfig.getString(base + ".name", "Unknown");
            String ownerStr = clansConfig.getString(base + ".owner");

            if (ownerStr == null) {
                Bukkit.getLogger().warning("Clan " + id + " has no owner, skipping");
                continue;
            }

            UUID owner;
            try {
                owner = UUID.fromString(ownerStr);
            } catch (Exception e) {
                Bukkit.getLogger().warning("Clan " + id + " has invalid owner UUID");
                continue;
            }

            // Members are stored as a list of UUID strings; a missing or empty list gives an empty
            // set.
            Set<UUID> members = clansConfig
                    .getStringList(base + ".members")
                    .stream()
                    .map(UUID::fromString)
                    .collect(Collectors.toSet());

            Clan clan = new Clan(name, owner, id, members);

            List<Map<?, ?>> claimData = clansConfig.getMapList(base + ".claims");

            for (Map<?, ?> map : claimData) {
                // Claim.fromMap gets the clan id so each claim points back to its clan; a null
                // result is logged and only that claim is skipped, while the clan still loads.
                Claim claim = Claim.fromMap(clan.getId(), map);
                if (claim != null) {
                    clan.addClaim(claim);
                    // Registering indexes the claim by chunk in ClaimManager, which is how
                    // getClaimAt and the claim listener find it.
                    claimManager.registerClaim(claim);
                    continue;
                }
                Bukkit.getLogger().warning("Clan " + id + " has invalid Claim");
            }

            clans.put(id, clan);
        }
    }

    public void saveClans() {
        // Clearing the section first removes clans that are no longer in memory from the file,
        // because every remaining clan is then written fresh.
        clansConfig.set("clans", null); // Clear old data

        for (Clan clan : clans.values()) {
            String path = "clans." + clan.getId();

            clansConfig.set(path + ".name", clan.getName());
            // Same layout that loadClans reads: clans.<id>.name, .owner, .members and .claims.
            clansConfig.set(path + ".owner", clan.getOwnerUUID().toString());

            clansConfig.set(
                    path + ".members",
                    clan.getMembers().stream().map(UUID::toString).toList()
            );

            // save regions for this clan
            List<Map<String, Object>> claimList = new ArrayList<>();
            for (Claim c : clan.getClaims()) {
                // These keys form the map that loadClans later hands back to Claim.fromMap.
                Map<String, Object> map = new HashMap<>();
                map.put("name", c.getName());
                map.put("world", c.getWorld());
                map.put("minX", c.getMinX());
                map.put("maxX", c.getMaxX());
                map.put("minZ", c.getMinZ());
                map.put("maxZ", c.getMaxZ());
                map.put("settings", c.getSettings().toStringMap());
                claimList.add(map);
            }
            clansConfig.set(path + ".claims", claimList);
        }
        try {
            // A failed write only prints the stack trace; the in-memory clans stay as they are.
            clansConfig.save(clansFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Manager

    public ArrayList<Clan> getClans() {
        // Returns a copy, so callers cannot add or remove clans through it.
        return new ArrayList<>(clans.values());
    }

    /**
     * Linear scan that returns the first clan where the player is owner or member, or null.
     */
    public Clan getMyClan(UUID player) {
        Clan clan = null;
        for (Clan c : clans.values()) {
            if (c.isInClan(player)) {
                clan = c;
                break;
            }
        }
        return clan;
    }

    public boolean createClan(Player player, String name) {
        // Names are compared exactly, so "Wolves" and "wolves" can both exist; the creator becomes
        // owner with an empty member set.
        if (name.isEmpty() || isThisNameTaken(name)) {
            return false;
        }

        // The same random id is used as the map key and as the clan's own id.
        UUID random = UUID.randomUUID();

        clans.put(
                random,
                new Clan(
                        name,
                        player.getUniqueId(),
                        random,
                        new HashSet<>())
        );
        return true;
    }

    private boolean isThisNameTaken(String name) {
        return getClanByName(name) != null;
    }

    public @Nullable Clan getClanByName(String name) {
        return clans.values().stream()
                .filter(c -> c.getName().equals(name))
                .findFirst()
                .orElse(null);
    }

    /**
     * Compares each clan's id in turn and returns null when none matches.
     */
    public @Nullable Clan getClanById(UUID uuid) {
        return clans.values().stream()
                .filter(c -> c.getId().equals(uuid))
                .findFirst()
                .orElse(null);
    }

    public void removeClan(String name) {
        Clan clan = getClanByName(name);
        // ClaimManager.removeClaims unregisters each claim and also drops it from this clan's own
        // list; after that, every clan with exactly this name is removed from the map.
        if (clan != null) claimManager.removeClaims(clan.getClaims());
        clans.values().removeIf(c -> c.getName().equals(name));
    }

    public boolean leaveClan(UUID player) {
        Clan clan = getMyClan(player);
        if (clan != null) {
            // The result is Clan.leave's; a player in no clan gets false.
            return clan.leave(player);
        }
        return false;
    }

    public boolean joinClan(UUID player, String arg) {
        Clan clan = getClanByName(arg);
        // A request is recorded only for an existing clan and a player currently in no clan; the
        // player joins only once the owner accepts.
        if (clan != null && getMyClan(player) == null) {
            return clan.joinRequest(player);
        }
        return false;
    }

    public String getClaimNameByLocation(Location location) {
        Claim claim = claimManager.getClaimAt(location);
        // Free land gives the text "Unknown", not null.
        if (claim == null) return "Unknown";
        return claim.getName();
    }
}
