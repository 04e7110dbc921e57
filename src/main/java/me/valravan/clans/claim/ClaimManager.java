package me.valravan.clans.claim;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.valravan.clans.Clan;
import me.valravan.clans.ClanManager;
import me.valravan.clans.settings.ClaimSettings;
import me.valravan.fluxapi.FluxService;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Keeps three views of the claims: a list, a per-chunk index and a per-player cache. Register and
 * remove must update all of them together.
 */
public final class ClaimManager {

    private final ClaimSettings basicClanSettings = new ClaimSettings();

    /** Fast lookup cache per chunk: chunkKey -> claims in that chunk */
    private final Map<Long, List<Claim>> claimsByChunk = new HashMap<>();

    /** Player claim cache: playerUUID -> currently cached claim */
    private final Map<UUID, Claim> playerClaimCache = new HashMap<>();

    private final List<Claim> allClaims = new ArrayList<>();

    /* =========================
       CLAIM LOOKUP
       ========================= */

    /**
     * Returns the claim at a location, or null if the land is free.
     */
    public Claim getClaimAt(Location loc) {
        // Only claims indexed under this chunk are searched, so a claim must be registered into
        // every chunk it covers.
        long chunkKey = loc.getChunk().getChunkKey();

        List<Claim> claims = claimsByChunk.get(chunkKey);
        if (claims == null) return null;

        // The first containing claim in list order wins.
        for (Claim c : claims) {
            if (c.contains(loc)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Cached claim lookup for a player (fast path)
     */
    public Claim getClaimAt(Player player) {
        UUID id = player.getUniqueId();
        Location loc = player.getLocation();

        Claim cached = playerClaimCache.get(id);
        // A cached null is treated like a miss, so players outside any claim trigger a full lookup
        // each call.
        if (cached != null && cached.contains(loc)) {
            return cached;
        }

        Claim fresh = getClaimAt(loc);
        // A null result is stored too, replacing any stale claim for this player.
        playerClaimCache.put(id, fresh);
        return fresh;
    }

    /* =========================
       CLAIM REGISTRATION
       ========================= */

    public void registerClaim(Claim claim) {
        // Added to every chunk it covers, so lookups from any of those chunks find it.
        allClaims.add(claim);
        for (long chunkKey : claim.getCoveredChunks()) {
            claimsByChunk
                    .computeIfAbsent(chunkKey, k -> new ArrayList<>())
                    .add(claim);
        }
    }

    /* =========================
       CLAIM REMOVAL
       ========================= */

    public void removeClaim(Claim claim) {
        allClaims.remove(claim);

        for (long chunkKey : claim.getCoveredChunks()) {
            List<Claim> list = claimsByChunk.get(chunkKey);
            if (list != null) {
                list.remove(claim);
                // Empty lists are dropped so the map does not keep one entry per chunk that was
                // ever claimed.
                if (list.isEmpty()) {
                    claimsByChunk.remove(chunkKey);
                }
            }
        }

        // Drop cached entries that point to this claim
        playerClaimCache.values().removeIf(c -> c == claim);

        // Remove from Clan
        ClanManager clanManager = FluxService.get(ClanManager.class);
        // Removing a claim here also removes it from its owning clan.
        Clan clan = clanManager.getClanById(claim.getClanId());
        if (clan != null) {
            clan.removeClaim(claim);
        }
    }

    public void removeClaims(List<Claim> claims) {
        if (claims == null) return;
        // Iterates a copy because the list passed in may be the clan's live claim list, which
        // `clan.removeClaim` shrinks inside the loop.
        for (Claim claim : new ArrayList<>(claims)) {
            allClaims.remove(claim);

            for (long chunkKey : claim.getCoveredChunks()) {
                List<Claim> list = claimsByChunk.get(chunkKey);
                if (list != null) {
                    list.remove(claim);
                    if (list.isEmpty()) {
                        claimsByChunk.remove(chunkKey);
                    }
                }
            }

            // Drop cached entries that point to this claim
            playerClaimCache.values().removeIf(c -> c == claim);

            // Remove from Clan
            ClanManager clanManager = FluxService.get(ClanManager.class);
            Clan clan = clanManager.getClanById(claim.getClanId());
            if (clan != null) {
                clan.removeClaim(claim);
            }
        }
    }

    public void removeAllClaims() {
        // Copy needed because `removeClaim` removes from `allClaims` while looping.
        for (Claim claim : new ArrayList<>(allClaims)) {
            removeClaim(claim);
        }
    }

    /* =========================
       CLAIM VALIDATION
       ========================= */

    /**
     * Checks if a new claim overlaps any existing claim.
     * Returns the first overlapping claim, or null if none.
     */
    public Claim overlaps(Claim newClaim) {
        // Only claims sharing at least one covered chunk with the new claim are compared. The same
        // existing claim may be tested once per shared chunk.
        for (long chunkKey : newClaim.getCoveredChunks()) {

            List<Claim> list = claimsByChunk.get(chunkKey);
            if (list == null) continue;

            for (Claim existing : list) {
                if (overlaps(newClaim, existing)) {
                    return existing;
                }
            }
        }
        return null;
    }

    /**
     * Pure claim-to-claim AABB intersection
     */
    private boolean overlaps(Claim a, Claim b) {
        if (!a.getWorld().equals(b.getWorld())) return false;

        // Bounds are inclusive, so touching edges count as overlap: maxX 10 on one claim and minX
        // 10 on the other overlap.
        return a.getMinX() <= b.getMaxX()
                && a.getMaxX() >= b.getMinX()
                && a.getMinZ() <= b.getMaxZ()
                && a.getMaxZ() >= b.getMinZ();
    }

    /* =========================
       CACHE MAINTENANCE
       ========================= */

    /** Drops the cached claim of a single player */
    public void invalidatePlayer(Player player) {
        playerClaimCache.remove(player.getUniqueId());
    }

    /** Hard reset of the player cache */
    public void invalidateAllPlayers() {
        // Every player's next lookup goes through the chunk index again.
        playerClaimCache.clear();
    }
}
