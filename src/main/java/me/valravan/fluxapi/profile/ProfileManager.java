/*
 * Caches each player's FluxProfile in memory. A profile is built from its file the first time
 * getSubProfile asks for that UUID, and it is written back when the player quits or when saveAll
 * runs. Quitting also removes the profile from the cache, so a later request reads the file again.
 */
package me.valravan.fluxapi.profile;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.valravan.fluxapi.profile.representation.FluxProfile;
import me.valravan.fluxapi.util.config.ConfigLoader;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

// Keeps the players' profiles, read from and saved to profiles/<uuid>.yml (each sub-profile under its id)
public class ProfileManager implements Listener {
    private final ConfigLoader loader;
    private final Map<UUID, FluxProfile> profiles = new HashMap<>();

    public ProfileManager(JavaPlugin plugin) {
        // The manager uses its own ConfigLoader for the given plugin.
        this.loader = new ConfigLoader(plugin);
    }

    public <T extends AnnotatedProfileCategory> T getSubProfile(UUID uuid, String id, Class<T> type) {
        // computeIfAbsent reads the file only on the first request for a UUID, and later calls
        // reuse the cached profile.
        return profiles.computeIfAbsent(uuid, this::load).getSubProfile(id, type);
    }

    private FluxProfile load(UUID uuid) {
        FluxProfile profile = new FluxProfile(uuid);
        YamlConfiguration config = loader.loadConfig("profiles/" + uuid);
        for (String id : config.getKeys(false)) {
            // Only top-level values that deserialize into an AnnotatedProfileCategory are kept.
            // Other keys are dropped and are not written back on the next save.
            if (config.get(id) instanceof AnnotatedProfileCategory category) profile.getSubProfiles().put(id, category);
        }
        return profile;
    }

    private void save(FluxProfile profile) {
        // A fresh configuration is built, so the saved file holds only the current sub-profiles.
        YamlConfiguration config = new YamlConfiguration();
        profile.getSubProfiles().forEach(config::set);
        loader.saveConfig(config, "profiles/" + profile.getUniqueId());
    }

    public void saveAll() {
        profiles.values().forEach(this::save);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // The profile is removed before it is saved, so it leaves the cache even if saving fails.
        FluxProfile profile = profiles.remove(event.getPlayer().getUniqueId());
        if (profile != null) save(profile);
    }
}
