/*
 * Teleports the player forward along their line of sight, up to a range taken from the ability
 * parameters. A block ray trace that ignores fluids picks the landing spot, adjusted by which face
 * was hit. A miss sends the player the full range straight ahead. The player's view direction is
 * kept, a debug line reports the chosen spot, and sound plus particles play only when the teleport
 * succeeds.
 */
package me.valravan.custom.item.concrete.ability;

import me.valravan.custom.item.abstraction.ability.AbilityContext;
import me.valravan.custom.item.abstraction.handling.ResolvedParams;
import me.valravan.custom.item.abstraction.handling.TriggerHandler;

import org.bukkit.FluidCollisionMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class HyperionTrigger implements TriggerHandler {

    /**
     * Range in blocks used when the parameters give no "range".
     */
    private static final double DEFAULT_RANGE = 8.0;

    @Override
    public void execute(AbilityContext context, ResolvedParams params) {
        Player player = context.player();
        if (player == null || !player.isOnline()) return;

        double range = params.getDoubleOrDefault("range", DEFAULT_RANGE);

        // The eye location is the starting point for both the fallback target and the departure
        // particles.
        Location currentLoc = player.getEyeLocation();
        Vector direction = currentLoc.getDirection().normalize();

        RayTraceResult rayTraceResult = player.rayTraceBlocks(range, FluidCollisionMode.NEVER);

        Location targetLocation;

        if (rayTraceResult != null && rayTraceResult.getHitBlock() != null) {
            Block hitBlock = rayTraceResult.getHitBlock();
            BlockFace hitFace = rayTraceResult.getHitBlockFace();
            Vector hitPosition = rayTraceResult.getHitPosition();


            // Landing on top of a block puts the feet at its top surface, centred in the block.
            if (hitFace == BlockFace.UP) {
                targetLocation = new Location(
                        player.getWorld(),
                        hitBlock.getX() + 0.5,
                        hitBlock.getY() + 1.0,
                        hitBlock.getZ() + 0.5,
                        currentLoc.getYaw(),
                        currentLoc.getPitch()
                );
            } else if (hitFace == BlockFace.DOWN) {
                // Hitting a block from below puts the feet 1.8 below that block's base, the height
                // of a standing player, so the head ends just under it.
                targetLocation = new Location(
                        player.getWorld(),
                        hitBlock.getX() + 0.5,
                        hitBlock.getY() - 1.8,
                        hitBlock.getZ() + 0.5,
                        currentLoc.getYaw(),
                        currentLoc.getPitch()
                );
            } else {

                // Side hit: start from the exact hit point and push it 0.3 blocks outward along
                // the face normal; an east-face hit at x 10.0 becomes x 10.3, the column in front
                // of the block.
                targetLocation = new Location(
                        player.getWorld(),
                        hitPosition.getX(),
                        hitPosition.getY(),
                        hitPosition.getZ(),
                        currentLoc.getYaw(),
                        currentLoc.getPitch()
                );


                Vector faceDirection = hitFace.getDirection().normalize();
                targetLocation.add(faceDirection.multiply(0.3));


                // Walks down from that column while the block is air, stopping at the first
                // non-air block or at the world's minimum height.
                int groundY = targetLocation.getBlockY();
                while (groundY > player.getWorld().getMinHeight()
                        && player.getWorld().getBlockAt(targetLocation.getBlockX(), groundY, targetLocation.getBlockZ()).getType().isAir())
                    groundY--;

                // If the scan reached the minimum height without finding ground, the Y from the
                // hit point is kept; otherwise the feet go one above the ground block.
                if (groundY > player.getWorld().getMinHeight()) {
                    targetLocation.setY(groundY + 1.0);
                }
            }

            player.sendMessage("§eFace: " + hitFace +
                    " | Block: " + hitBlock.getX() + "," + hitBlock.getY() + "," + hitBlock.getZ() +
                    " | Teleport: " + String.format("%.2f,%.2f,%.2f",
                    targetLocation.getX(), targetLocation.getY(), targetLocation.getZ()));

        } else {
            // No block within range: the target is exactly range blocks along the view direction.
            targetLocation = calculateExactTarget(currentLoc, direction, range);
            player.sendMessage("§eTeleporting into air/direction, no block hit");
        }


        // Effects are skipped when the teleport fails, for example if another plugin cancels it.
        boolean teleported = player.teleport(targetLocation);

        if (teleported) {
            player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 1.0f);
            spawnTeleportParticles(currentLoc, player.getWorld());
            spawnTeleportParticles(targetLocation, player.getWorld());
        }
    }

    /**
     * Moves the start point by direction times range on each axis; from (0,65.62,0) facing +X with
     * range 8 it gives (8,65.62,0), keeping yaw and pitch.
     */
    private Location calculateExactTarget(Location startLoc, Vector direction, double range) {
        double targetX = startLoc.getX() + (direction.getX() * range);
        double targetY = startLoc.getY() + (direction.getY() * range);
        double targetZ = startLoc.getZ() + (direction.getZ() * range);

        return new Location(
                startLoc.getWorld(),
                targetX,
                targetY,
                targetZ,
                startLoc.getYaw(),
                startLoc.getPitch()
        );
    }

    private boolean isLocationSafe(Location location) {
        World world = location.getWorld();
        if (world == null) return false;

        int x = location.getBlockX();
        int y = (int) Math.floor(location.getY());
        int z = location.getBlockZ();

        for (int i = 0; i <= 1; i++) {
            Material block = world.getBlockAt(x, y + i, z).getType();
            if (block.isSolid() && !isPassable(block)) {
                return false;
            }
        }

        Material groundBlock = world.getBlockAt(x, y - 1, z).getType();
        return !groundBlock.isSolid() || isPassable(groundBlock);
    }

    private boolean isPassable(Material material) {
        return material == Material.AIR ||
                material == Material.WATER ||
                material == Material.LAVA ||
                material == Material.CAVE_AIR ||
                material == Material.VOID_AIR ||
                material.name().endsWith("_PLANT") ||
                material.name().contains("VINE");
    }

    private Location findSafeLocation(Location target) {
        World world = target.getWorld();
        if (world == null) return null;

        int x = target.getBlockX();
        int y = target.getBlockY();
        int z = target.getBlockZ();

        for (int radius = 0; radius <= 3; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (Math.abs(dx) >= radius || Math.abs(dz) >= radius) {
                        for (int dy = -2; dy <= 2; dy++) {
                            Location testLoc = new Location(world, x + dx, y + dy, z + dz);
                            testLoc.setPitch(target.getPitch());
                            testLoc.setYaw(target.getYaw());

                            if (isLocationSafe(testLoc)) {
                                return testLoc;
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Spawns 30 portal particles one block above the given point, spread 0.5, 1.0 and 0.5 blocks
     * on the X, Y and Z axes, with an extra speed value of 0.5.
     */
    private void spawnTeleportParticles(Location location, World world) {
        if (location == null || world == null) return;

        world.spawnParticle(
                Particle.PORTAL,
                location.clone().add(0, 1, 0),
                30,
                0.5, 1.0, 0.5,
                0.5
        );
    }
}
