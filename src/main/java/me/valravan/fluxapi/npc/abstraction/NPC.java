package me.valravan.fluxapi.npc.abstraction;

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.entity.Player;

// An NPC type: subclasses are registered with NPCRegistry and stored in npcs.yml
public abstract class NPC implements ConfigurationSerializable {
    private final NPCOptions options;

    protected NPC(NPCOptions options) {
        this.options = options;
    }

    public NPCOptions getOptions() {
        return options;
    }

    public abstract void onLeftClick(Player player);

    public abstract void onRightClick(Player player);
}
