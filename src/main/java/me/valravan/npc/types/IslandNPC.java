/*
 * An NPC bound to one owner's UUID, which tells a clicking player in green or red whether they own
 * the island. Right clicks behave like left clicks. Its serialize and static deserialize pair
 * stores the options object and the owner UUID, as a string, under the keys "options" and
 * "ownerUUID".
 */
package me.valravan.npc.types;

import java.util.Map;
import java.util.UUID;

import me.valravan.fluxapi.npc.abstraction.NPC;
import me.valravan.fluxapi.npc.abstraction.NPCOptions;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class IslandNPC extends NPC {
    private UUID ownerUUID;

    public IslandNPC(UUID ownerUUID, NPCOptions npcOptions) {
        super(npcOptions);
        this.ownerUUID = ownerUUID;
    }

    @Override
    public void onLeftClick(Player player) {
        if (player.getUniqueId().equals(ownerUUID)) {
            player.sendMessage(Component.text("Hey you are the owner of this island! How exciting!", NamedTextColor.GREEN));
        } else {
            player.sendMessage(Component.text("You are not the owner of this island! Try this on your own island!", NamedTextColor.RED));
        }
    }

    @Override
    public void onRightClick(Player player) {
        onLeftClick(player);
    }

    @Override
    public @NotNull Map<String, Object> serialize() {
        return Map.of("options", getOptions(), "ownerUUID", ownerUUID.toString());
    }

    /**
     * Expects the map produced by serialize: ownerUUID as a UUID string, and options already as an
     * NPCOptions.
     */
    public static IslandNPC deserialize(Map<String, Object> data) {
        return new IslandNPC(
            UUID.fromString((String) data.get("ownerUUID")),
            (NPCOptions) data.get("options")
        );
    }
}
