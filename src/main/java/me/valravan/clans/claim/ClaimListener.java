/*
 * Enforces claim settings on player and world events. Each handler finds the claim at the affected
 * location through ClaimManager and cancels the event when that claim does not allow the matching
 * setting. Player block and entity actions go through preventChange, which exempts members of the
 * owning clan. Player damage and explosions use a claim-only test that applies to everyone, and
 * locations outside any claim are never blocked.
 */
package me.valravan.clans.claim;

import java.util.UUID;

import me.valravan.clans.Clan;
import me.valravan.clans.ClanManager;
import me.valravan.clans.settings.ClaimSetting;
import me.valravan.fluxapi.FluxService;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Openable;
import org.bukkit.block.data.Powerable;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.jetbrains.annotations.NotNull;

public class ClaimListener implements Listener {

    private final ClaimManager claimManager;

    public ClaimListener(ClaimManager claimManager) {
        this.claimManager = claimManager;
    }

    @EventHandler(ignoreCancelled = true)
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Only right-clicks on blocks are checked; every other action passes.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        Block block = event.getClickedBlock();
        if (block == null) return;

        Location loc = block.getLocation();
        BlockData data = block.getBlockData();

        // The order matters: containers first, then anvils, then openable or powerable blocks, and
        // the returns make each click face a single setting.
        if (block.getState() instanceof Container) {
            if (preventChange(event.getPlayer().getUniqueId(), loc, ClaimSetting.OPEN_CONTAINER))
                event.setCancelled(true);
            return;
        }

        Material blockType = block.getType();
        if (blockType.equals(Material.ANVIL) || blockType.equals(Material.CHIPPED_ANVIL)
                || blockType.equals(Material.DAMAGED_ANVIL)) {
            if (preventChange(event.getPlayer().getUniqueId(), loc, ClaimSetting.USE_ANVIL))
                event.setCancelled(true);
            return;
        }

        // Openable covers blocks such as doors and trapdoors, and Powerable covers blocks such as
        // levers and buttons; other blocks are not checked.
        if (data instanceof Openable || data instanceof Powerable) {
            if (preventChange(event.getPlayer().getUniqueId(), loc, ClaimSetting.INTERACT_BLOCK))
                event.setCancelled(true);
        }

    }

    @EventHandler
    public void onBreak(BlockBreakEvent e) {
        if (preventChange(e.getPlayer().getUniqueId(), e.getBlock().getLocation(), ClaimSetting.BLOCK_BREAK)) {
            e.setCancelled(true);
            e.getPlayer().sendMessage("§cThis land belongs to another clan!");
        }
    }

    @EventHandler
    public void onIgnition(BlockIgniteEvent e) {
        // getPlayer is null when no player caused the ignition, and such events are left alone.
        if (e.getPlayer() == null) return;
        if (preventChange(e.getPlayer().getUniqueId(), e.getBlock().getLocation(), ClaimSetting.INTERACT_IGNITION)) {
            e.setCancelled(true);
            e.getPlayer().sendMessage("§cThis land belongs to another clan!");
        }
    }

    @EventHandler
    public void onPlayerHittingEvent(EntityDamageByEntityEvent e) {
        // Only damage whose direct damager is a Player is checked here.
        if (!(e.getDamager() instanceof Player p)) return;
        if (e.getEntity() instanceof Player) {
            // Unlike the block rules, clan members get no exemption here: only the victim's
            // location and the claim's setting decide.
            if (preventForAll(e.getEntity().getLocation(), ClaimSetting.ALLOW_HITTING_PLAYERS)) {
                e.setCancelled(true);
                e.getDamager().sendMessage(Component.text("You cant damage other Players in this region!", NamedTextColor.RED));
            }
        } else if (e.getEntity() instanceof LivingEntity) {
            // Living non-player entities fall under ALLOW_HITTING_MOBS; non-living entities are
            // not checked.
            if (preventForAll(e.getEntity().getLocation(), ClaimSetting.ALLOW_HITTING_MOBS)) {
                e.setCancelled(true);
                e.getDamager().sendMessage(Component.text("You cant damage Mobs in this region!", NamedTextColor.RED));
            }
        }
    }

    @EventHandler
    public void onEntityInteract(PlayerInteractEntityEvent e) {
        // The clicked entity's location, not the player's, picks the claim.
        if (preventChange(e.getPlayer().getUniqueId(), e.getRightClicked().getLocation(), ClaimSetting.INTERACT_ENTITY)) {
            e.setCancelled(true);
            e.getPlayer().sendMessage("§cThis land belongs to another clan!");
        }
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent e) {
        if (preventChange(e.getPlayer().getUniqueId(), e.getBlock().getLocation(), ClaimSetting.BLOCK_PLACE)) {
            e.setCancelled(true);
            e.getPlayer().sendMessage("§cThis land belongs to another clan!");
        }
    }

    @EventHandler
    public void onEntityExplode(EntityExplodeEvent e) {
        // Only the explosion's origin location is tested, and a denial cancels the whole
        // explosion.
        if (preventGeneral(e.getLocation(), ClaimSetting.EXPLOSIONS)) e.setCancelled(true);

    }

    @EventHandler
    public void onExplosion(BlockExplodeEvent e) {
        if (preventGeneral(e.getBlock().getLocation(), ClaimSetting.EXPLOSIONS)) e.setCancelled(true);
    }


    private boolean preventGeneral(@NotNull Location location, ClaimSetting claimSetting) {
        // True when the location lies in a claim that does not allow the setting; false on free
        // land.
        Claim claim = claimManager.getClaimAt(location);
        return claim != null && !claim.allows(claimSetting);
    }

    private boolean preventForAll(Location location, ClaimSetting setting) {
        Claim claim = claimManager.getClaimAt(location);
        return claim != null && !claim.allows(setting);
    }

    /**
     * True only when the location is claimed, the owning clan is found by the claim's clan id, the
     * player is not in that clan, and the claim disallows the setting. For example, an outsider
     * breaking a block where BLOCK_BREAK is off gets true, and the event is cancelled; a member of
     * the owning clan gets false.
     */
    private boolean preventChange(UUID playerUUID, Location location, ClaimSetting setting) {
        Claim claim = claimManager.getClaimAt(location);
        if (claim != null) {
            ClanManager clanManager = FluxService.get(ClanManager.class);
            Clan clan = clanManager.getClanById(claim.getClanId());
            // If no clan matches the claim's clan id, control falls through to false and the
            // action is allowed.
            if (clan != null && !clan.isInClan(playerUUID))
                return !claim.allows(setting);


        }
        return false;

    }
}
