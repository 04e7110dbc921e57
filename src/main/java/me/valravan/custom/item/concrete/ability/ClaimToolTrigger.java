/*
 * Turns a claim tool into a two-click region selector for the player's clan. The first use stores
 * the clicked block as a corner in a per-player map. The second use takes that corner back out,
 * builds a claim from both corners, then checks it against the clan's block budget and against
 * existing claims. Only if both checks pass is the claim registered with the claim manager and
 * added to the clan.
 */
package me.valravan.custom.item.concrete.ability;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.valravan.clans.Clan;
import me.valravan.clans.ClanManager;
import me.valravan.clans.ClanModule;
import me.valravan.clans.claim.Claim;
import me.valravan.clans.claim.ClaimManager;
import me.valravan.custom.item.abstraction.ability.AbilityContext;
import me.valravan.custom.item.abstraction.handling.ResolvedParams;
import me.valravan.custom.item.abstraction.handling.TriggerHandler;
import me.valravan.fluxapi.FluxService;
import me.valravan.main.BazaarFlux;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;

public class ClaimToolTrigger implements TriggerHandler {

    /**
     * Pending first corner per player UUID; an entry exists only between a player's first and
     * second click.
     */
    private final Map<UUID, Location> firstCorner = new HashMap<>();

    /**
     * Builds the claim from the X and Z of both corners and the world of the first corner,
     * ignoring Y; for corners (10,64,20) and (15,70,30) it passes x 10 and 15, then z 20 and 30.
     */
    private Claim createClaim(Clan clan, Location first, Location second) {
        return new Claim(
                clan.getId(),
                first.getWorld().getName(),
                first.getBlockX(),
                second.getBlockX(),
                first.getBlockZ(),
                second.getBlockZ()
        );
    }

    /**
     * Rejects a claim only if the clan's used blocks plus this claim's volume exceed
     * "claims.max-blocks"; with 900 used, volume 100 and a maximum of 1000, the total of 1000 is
     * still allowed.
     */
    private boolean hasEnoughClaimSpace(Player player, Clan clan, Claim claim) {
        BazaarFlux plugin = FluxService.get(BazaarFlux.class);
        // A missing config key makes Bukkit's getInt return 0, which rejects every claim with a
        // positive volume.
        int maxBlocks = plugin.getConfig().getInt("claims.max-blocks");

        int usedAfterClaim = clan.getUsedBlocks() + claim.getVolume();

        if (usedAfterClaim > maxBlocks) {
            player.sendMessage("§cClaim too large. Current use of space: " + clan.getUsedBlocks() + "/" + maxBlocks);
            return false;
        }

        return true;
    }



    /**
     * Returns true whenever the claim manager reports an overlapping claim; the message naming the
     * other clan is sent only if that clan can still be looked up.
     */
    private boolean isOverlapping(
            Player player,
            ClanModule module,
            ClanManager clanManager,
            ClaimManager claimManager,
            Claim claim
    ) {

        Claim overlapping = claimManager.overlaps(claim);

        if (overlapping == null) return false;

        Clan otherClan = clanManager.getClanById(overlapping.getClanId());

        if (otherClan != null) {
            module.sendText(
                    player,
                    Component.text(
                            "This area overlaps with land claimed by Clan " + otherClan.getName() + ".",
                            NamedTextColor.RED
                    )
            );
        }

        return true;
    }



    @Override
    public void execute(AbilityContext context, ResolvedParams params) {

        // The cast assumes this handler is bound to an interact trigger; cancelling first stops
        // the tool's normal block interaction even when the click is rejected later.
        PlayerInteractEvent event = (PlayerInteractEvent) context.event();
        event.setCancelled(true);

        Block block = event.getClickedBlock();
        // Clicks in the air carry no block, so they neither set nor complete a selection.
        if (block == null) return;

        Player player = event.getPlayer();
        UUID playerId = player.getUniqueId();
        Location clickedLocation = block.getLocation();


        ClanModule module = FluxService.get(ClanModule.class);
        ClanManager clanManager = FluxService.get(ClanManager.class);
        ClaimManager claimManager = FluxService.get(ClaimManager.class);

        Clan clan = clanManager.getMyClan(playerId);

        if (clan == null) {
            module.sendText(player, Component.text("Join a clan first!", NamedTextColor.RED));
            return;
        }

        // First click: store the corner and wait for the second click.
        if (!firstCorner.containsKey(playerId)) {

            firstCorner.put(playerId, clickedLocation);
            module.sendText(player, Component.text("First corner of your claim set.", NamedTextColor.GREEN));
            return;
        }

        // The stored corner is removed before validation, so a rejected claim makes the player
        // start over from a new first corner.
        Location first = firstCorner.remove(playerId);
        Claim claim = createClaim(clan, first, clickedLocation);

        // The space check runs before the overlap check, so a claim that is both too large and
        // overlapping reports only the size problem.
        if (!hasEnoughClaimSpace(player, clan, claim)) return;

        if (isOverlapping(player, module, clanManager, claimManager, claim)) return;

        claimManager.registerClaim(claim);
        clan.addClaim(claim);

        module.sendText(player, Component.text("Second corner set.", NamedTextColor.GREEN));
        module.sendText(player, Component.text("Claim created.", NamedTextColor.GREEN));
    }
}
