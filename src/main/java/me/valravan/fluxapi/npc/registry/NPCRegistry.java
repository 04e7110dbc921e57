/*
 * Loads NPC objects from npcs.yml in the host plugin's data folder, spawns an entity for each and
 * maps the entity's UUID to its NPC. Every NPC type must go through registerNPC before
 * finalizeRegistration, because the YAML is deserialized while it loads. Once the listener is
 * registered, right clicks, attacks and damage on a mapped entity are cancelled and passed to that
 * NPC's onRightClick or onLeftClick.
 */
package me.valravan.fluxapi.npc.registry;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import io.papermc.paper.event.player.PrePlayerAttackEntityEvent;

import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.main.FluxAPI;
import me.valravan.fluxapi.npc.abstraction.NPC;
import me.valravan.fluxapi.npc.abstraction.NPCOptions;
import me.valravan.fluxapi.util.CustomHeadCreator;
import me.valravan.fluxapi.util.itemdesign.LoreDesigner;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;

// Spawns the NPCs stored in npcs.yml (each under its id) and routes the players' clicks to them
public final class NPCRegistry implements Listener {
    /**
     * Filled only by finalizeRegistration; every handler below ignores an entity that is not in
     * it.
     */
    private static final Map<UUID, NPC> spawned = new HashMap<>();

    private NPCRegistry() {}

    /**
     * Has to run before finalizeRegistration: loadConfiguration turns a stored map back into an
     * object only for classes registered at that moment, and anything else stays a section that
     * the instanceof check skips.
     */
    public static void registerNPC(Class<? extends NPC> type) {
        // saved under the class name, which only the one-argument form registers
        ConfigurationSerialization.registerClass(NPCOptions.class);
        ConfigurationSerialization.registerClass(type);
    }

    public static void finalizeRegistration() {
        Plugin plugin = FluxService.get(FluxAPI.class);
        NamespacedKey key = new NamespacedKey(plugin, "npc");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "npcs.yml"));
        for (String id : config.getKeys(false)) {
            // A top-level key whose value did not deserialize into an NPC is skipped without a
            // message.
            if (config.get(id) instanceof NPC npc) {
                Entity entity = spawn(npc.getOptions());
                // keeps the chunk loaded: a non-persistent entity is gone once its chunk unloads
                entity.getLocation().getChunk().addPluginChunkTicket(plugin);
                // Tags the entity with its key in npcs.yml, under the host plugin's namespace and
                // the name npc.
                entity.getPersistentDataContainer().set(key, PersistentDataType.STRING, id);
                spawned.put(entity.getUniqueId(), npc);
            }
        }
        Bukkit.getPluginManager().registerEvents(new NPCRegistry(), plugin);
    }

    private static Entity spawn(NPCOptions options) {
        Entity entity = options.getLocation().getWorld().spawnEntity(options.getLocation(), options.getType());
        entity.customName(LoreDesigner.createSingle(options.getName()));
        entity.setCustomNameVisible(true);
        entity.setInvulnerable(true);
        entity.setPersistent(false); // spawned again from npcs.yml on every start
        // AI is switched off so the entity does not move from its stored location; non-living
        // entities skip this and the head.
        if (entity instanceof LivingEntity living) {
            living.setAI(false);
            if (options.getSkinTexture() != null) living.getEquipment().setHelmet(CustomHeadCreator.createCustomHead(options.getSkinTexture()));
        }
        return entity;
    }

    @EventHandler
    public void onInteract(PlayerInteractEntityEvent event) {
        NPC npc = spawned.get(event.getRightClicked().getUniqueId());
        if (npc == null) return;
        // Both hands' events are cancelled, but only the main-hand one calls onRightClick, since
        // the event fires once per hand and one click would otherwise call it twice.
        event.setCancelled(true);
        if (event.getHand() == EquipmentSlot.HAND) npc.onRightClick(event.getPlayer());
    }

    // Paper fires no damage event when a player who is not in creative mode hits an invulnerable entity
    @EventHandler
    public void onAttack(PrePlayerAttackEntityEvent event) {
        NPC npc = spawned.get(event.getAttacked().getUniqueId());
        if (npc == null) return;
        event.setCancelled(true);
        npc.onLeftClick(event.getPlayer());
    }

    @EventHandler
    public void onHit(EntityDamageByEntityEvent event) {
        // Damage from any entity is cancelled; only a player damager counts as a left click.
        NPC npc = spawned.get(event.getEntity().getUniqueId());
        if (npc == null) return;
        event.setCancelled(true);
        if (event.getDamager() instanceof Player player) npc.onLeftClick(player);
    }
}
