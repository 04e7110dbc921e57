/*
 * Builds player-head items in one of two ways: from a base64 texture value set as the profile's
 * textures property, or from an existing player set as owner. The overloads that take a name and
 * lore finish in the private design step, which sets both and then strips the default italics
 * through UnItalic. Each call starts from a new ItemStack, so no state is shared between heads.
 */
package me.valravan.fluxapi.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public final class CustomHeadCreator {
    private CustomHeadCreator() {}

    // base64 is the "textures" property value (as on minecraft-heads.com)
    public static ItemStack createCustomHead(String base64) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        // the same texture gets the same profile id, so equal heads stack
        PlayerProfile profile = Bukkit.createProfile(UUID.nameUUIDFromBytes(base64.getBytes(StandardCharsets.UTF_8)));
        profile.setProperty(new ProfileProperty("textures", base64));
        meta.setPlayerProfile(profile);
        head.setItemMeta(meta);
        return head;
    }

    public static ItemStack createCustomHead(String base64, Component name, List<Component> lore) {
        return design(createCustomHead(base64), name, lore);
    }

    public static ItemStack createCustomHead(String base64, Component name, Component... lore) {
        // With no lore arguments this passes an empty list, which sets an empty lore.
        return createCustomHead(base64, name, Arrays.asList(lore));
    }

    public static ItemStack createCustomHead(OfflinePlayer owner, Component name, List<Component> lore) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        // Unlike the base64 overloads, the texture here comes from the owner's profile rather than
        // from a fixed property value.
        meta.setOwningPlayer(owner);
        head.setItemMeta(meta);
        return design(head, name, lore);
    }

    private static ItemStack design(ItemStack head, Component name, List<Component> lore) {
        ItemMeta meta = head.getItemMeta();
        meta.displayName(name);
        meta.lore(lore);
        // The italic strip runs after both name and lore are set, so it covers every line.
        head.setItemMeta(UnItalic.removeItalicFromMeta(meta));
        return head;
    }
}
