/*
 * Holds one clan's in-memory state: an owner UUID kept apart from the member set, pending join
 * requests keyed by player name, and the clan's claims. A join starts with joinRequest, which
 * records the requester and sends the owner clickable Decline and Accept text that run clan
 * subcommands. acceptRequest or denyRequest then settles the entry, and each refuses any UUID
 * other than the owner. Membership checks, member lists and claim volume all read these same
 * collections, and ClanManager saves and loads clans through the getters and the constructor.
 */
package me.valravan.clans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.valravan.clans.claim.Claim;
import me.valravan.fluxapi.FluxService;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class Clan {

    /**
     * Lower-cases and trims the name, so " Wolves " becomes "wolves"; ClanManager.getClanByName
     * compares names exactly, not in this form.
     */
    public String toTabComplete() {
        return name.toLowerCase().trim();
    }

    private final UUID owner;
    private final Set<UUID> members; // exclude owner
    /**
     * A second request under the same name overwrites the stored UUID, so only the latest
     * requester for a name is kept.
     */
    private final Map<String, UUID> pendingRequests = new HashMap<>(); // playername - uuid

    private final String name;
    private final List<Claim> claims = new ArrayList<>();
    private final UUID id;

    // CONSTRUCTORS
    public Clan(String name, UUID owner, UUID id, Set<UUID> members) {
        this.name = name;
        this.owner = owner;
        // The given set is stored as is, so getMembers hands out this same set and changes made
        // through it change the clan.
        this.members = members;
        this.id = id;
    }

    public boolean isInClan(UUID player) {
        // The owner counts as in the clan even though the members set never holds the owner.
        return (owner.equals(player) || members.contains(player));
    }

    public boolean leave(UUID player){ // the owner may only leave an otherwise empty clan
        // A regular member is removed and true returned; for the owner nothing is changed here,
        // and true only signals that the members set is empty.
        if (members.remove(player)){
            return true;
        } else if (owner.equals(player) && members.isEmpty() ) {
            return true;
        }
        return false;
    }

    public boolean acceptRequest (UUID owner, String player){
        if (!owner.equals(this.owner)){ // Check if UUID is owner
            return false;
        }
        if (!pendingRequests.containsKey(player)){ // Check if player is in list
            return false;
        }
        // move the requesting player into the members, unless they joined another clan meanwhile
        UUID joining = pendingRequests.remove(player);
        // The pending entry has already been removed, so a requester found in another clan is
        // dropped, not kept pending; getMyClan scans every clan of the registered ClanManager.
        if (FluxService.get(ClanManager.class).getMyClan(joining) != null) {
            return false;
        }
        members.add(joining);

        return true;
    }

    public boolean denyRequest (UUID owner, String player){
        if (!owner.equals(this.owner)){ // Check if UUID is owner
            return false;
        }
        // Removing a name that is not pending still returns true; only the owner check can fail.
        pendingRequests.remove(player);
        return true;
    }

    public void sendRequestToOwner(UUID playerUUID){
        Player owner = Bukkit.getPlayer(getOwnerUUID());
        Player player = Bukkit.getPlayer(playerUUID);
        // Both owner and requester must be online or no message goes out, though joinRequest has
        // already recorded the request.
        if (owner == null || player == null){
            return;
        }

        ClanModule module = FluxService.get(ClanModule.class);
        module.sendText(owner, Component.text("=== Request to join ===", NamedTextColor.GOLD));
        module.sendText(owner, Component.text("The player " + player.getName() + " wants to join your clan!", NamedTextColor.GRAY));
        // Each bracket runs the clan subcommand with the requester's name, which must match a key
        // in pendingRequests for acceptRequest to succeed.
        module.sendText(owner, Component.text("[Decline] ", NamedTextColor.RED)
                .clickEvent(ClickEvent.runCommand("/clan declineRequest " + player.getName()))
                .append(Component.text("[Accept]", NamedTextColor.GREEN)
                        .clickEvent(ClickEvent.runCommand("/clan acceptRequest " + player.getName())))
        );
    }

    public boolean joinRequest(UUID player){
        // The name comes from the online player and is the key the owner's click sends back; this
        // method always returns true.
        pendingRequests.put(Bukkit.getPlayer(player).getName(), player);
        sendRequestToOwner(player);
        return true;
    }

    public String getName() {
        return name;
    }

    public Set<UUID> getAllMemberUUIDs() {
        // Works on a copy with the owner added, so callers can change the result without touching
        // the clan.
        Set<UUID> allMembers = new HashSet<>(members);
        allMembers.add(owner);
        return allMembers;
    }

    public Set<UUID> getMembers() {
        return members;
    }

    public Player getOwner() {
        return Bukkit.getPlayer(owner);
    }

    public Set<String> getRequests() {
        return pendingRequests.keySet();
    }

    public int getUsedBlocks(){
        // Sums Claim.getVolume over every claim; 0 when the clan has no claims.
        return claims.stream().mapToInt(Claim::getVolume).sum();
    }

    public void addClaim(Claim claim){
        claims.add(claim);
    }

    public boolean isInsideClaim(Location loc){
        return claims.stream().anyMatch(c -> c.contains(loc));
    }


    public List<Claim> getClaims(){
        return claims;
    }
    public UUID getId() {
        return id;
    }

    public UUID getOwnerUUID(){
        return owner;
    }

    public ArrayList<OfflinePlayer> getAllMembers(){
        ArrayList<OfflinePlayer> playerList = new ArrayList<>();
        // Owner first, then members in the set's iteration order.
        playerList.add(Bukkit.getOfflinePlayer(owner));

        for (UUID uuid : members){
            OfflinePlayer player = Bukkit.getOfflinePlayer(uuid);
            playerList.add(player);
        }

        return playerList;
    }

    public void removeClaim(Claim claim){
        claims.remove(claim);
    }
}
