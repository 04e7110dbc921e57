// Stand-in (stubs/) for Bukkit's SkullMeta: only the members BazaarFlux calls.
package org.bukkit.inventory.meta;

import java.util.Map;
import java.util.UUID;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public class SkullMeta extends ItemMeta {

    private OfflinePlayer owner;
    /**
     * The owner and the profile are kept apart here, whereas in Bukkit both setters write one
     * profile, so the later call wins.
     */
    private PlayerProfile profile;

    public boolean setOwningPlayer(OfflinePlayer player) {
        owner = player;
        return true;
    }

    public void setPlayerProfile(PlayerProfile profile) {
        this.profile = profile;
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = super.serialize();
        if (owner != null) map.put("owner", owner.getUniqueId().toString());
        if (profile != null) {
            map.put("profile", profile.getId().toString());
            profile.getProperties().stream().filter(p -> p.getName().equals("textures"))
                    .forEach(p -> map.put("texture", p.getValue()));
        }
        return map;
    }

    @Override
    public void load(Map<?, ?> map) {
        super.load(map);
        if (map.get("owner") instanceof String s) owner = Bukkit.getOfflinePlayer(UUID.fromString(s));
        if (map.get("profile") instanceof String s) {
            profile = Bukkit.createProfile(UUID.fromString(s));
            if (map.get("texture") instanceof String t) profile.setProperty(new ProfileProperty("textures", t));
        }
    }
}
