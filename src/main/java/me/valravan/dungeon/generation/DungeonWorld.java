/*
 * Owns one dungeon instance: a void world named after a random UUID, its generated layout, and the
 * place each visiting player came from. createWorld must run before sendPlayerToDungeon, which
 * remembers the player's location so returnPlayer or returnAllPlayers can send them back. The
 * object registers itself as an event listener when it is constructed. When a player dies inside
 * its world, it returns them and asks the shared dungeon manager to delete the dungeon.
 */
package me.valravan.dungeon.generation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import me.valravan.dungeon.manager.DungeonManager;
import me.valravan.fluxapi.FluxService;
import me.valravan.main.BazaarFlux;

import org.bukkit.Bukkit;
import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.WorldType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.plugin.java.JavaPlugin;

public class DungeonWorld implements Listener {

  private final JavaPlugin plugin;
  private World world;
  private UUID uuid;
  /**
   * Keyed by player UUID; an entry exists only between sending a player in and returning them.
   */
  private final Map<UUID, Location> returnLocations = new HashMap<>();

  public DungeonWorld() {
    plugin = FluxService.get(BazaarFlux.class);
    this.uuid = UUID.randomUUID();
    Bukkit.getPluginManager().registerEvents(this, plugin);
  }

  public void createWorld() {

    // A world already loaded under this UUID name is reused as-is, skipping the gamerules and
    // generation.
    if (Bukkit.getWorld(uuid.toString()) != null) {
      this.world = Bukkit.getWorld(uuid.toString());
      return;
    }
    WorldCreator creator = new WorldCreator(uuid.toString());

    creator.environment(World.Environment.NORMAL);
    creator.type(WorldType.FLAT);
    creator.generator(new EmptyChunkGenerator());

    world = creator.createWorld();

    if (world == null) {
      throw new IllegalStateException("Failed to create dungeon world");
    }

    world.setGameRule(GameRule.KEEP_INVENTORY, true);
    world.setGameRule(GameRule.DO_MOB_SPAWNING, false);
    world.setGameRule(GameRule.DO_DAYLIGHT_CYCLE, false);
    world.setTime(1000L);

    startDungeonGeneration();
  }

  private void startDungeonGeneration() {
    // Per-room-type settings handed to the grid generator together with the newly created world.
    Map<DungeonRoomType, DungeonGridGenerator.RoomTypeConfig> config = new HashMap<>();
    config.put(DungeonRoomType.REGULAR, new DungeonGridGenerator.RoomTypeConfig(41, 4));
    config.put(DungeonRoomType.START, new DungeonGridGenerator.RoomTypeConfig(1, 1));
    config.put(DungeonRoomType.BLOOD, new DungeonGridGenerator.RoomTypeConfig(1, 1));
    config.put(DungeonRoomType.FAIRY, new DungeonGridGenerator.RoomTypeConfig(1, 4));
    config.put(DungeonRoomType.PUZZLE, new DungeonGridGenerator.RoomTypeConfig(3, 1));
    config.put(DungeonRoomType.MINIBOSS, new DungeonGridGenerator.RoomTypeConfig(1, 1));
    config.put(DungeonRoomType.TRAP, new DungeonGridGenerator.RoomTypeConfig(1, 1));

    DungeonGridGenerator gen = new DungeonGridGenerator(world, 7, 7, 21, 21,config);
    gen.generate();
  }

  public void sendPlayerToDungeon(Player player) {

    if (world == null) {
      throw new IllegalStateException("Dungeon world not created");
    }

    returnLocations.put(player.getUniqueId(), player.getLocation());

    // The .5 offsets place the player at the centre of block (0, 0).
    Location spawn = new Location(world, 0.5, 100, 0.5);
    player.teleport(spawn);

  }

  public void returnPlayer(Player player) {

    // Because the entry is removed, a second call for the same player does nothing.
    Location returnLoc = returnLocations.remove(player.getUniqueId());
    if (returnLoc == null) {
      return;
    }

    player.teleport(returnLoc);

  }

  public boolean isInDungeon(Player player) {

    return player.getWorld().equals(world);

  }

  @EventHandler
  public void onPlayerDeath(PlayerDeathEvent event) {

    Player player = event.getEntity();

    if (!isInDungeon(player)) return;

    // Deferred to a later tick, then the player is returned and this dungeon is deleted through
    // the manager.
    Bukkit.getScheduler().runTask(plugin, () -> {
      returnPlayer(player);
      FluxService.get(DungeonManager.class).deleteDungeon(this.uuid);
    });
  }

  public UUID getUUID() {

    return uuid;


  }

  public void returnAllPlayers() {

    // Iterates over a copy because returnPlayer removes entries from returnLocations during the
    // loop; offline players are skipped and keep their entries.
    for (UUID playerUUID : new HashSet<>(returnLocations.keySet())) {

      Player player = Bukkit.getPlayer(playerUUID);

      if (player == null) continue;

      returnPlayer(player);

    }

  }

  /**
   * Produces empty chunks, so the world has no terrain besides what generation places.
   */
  private static class EmptyChunkGenerator extends ChunkGenerator {

    @Override
    public ChunkData generateChunkData(World world, Random random, int chunkX, int chunkZ, BiomeGrid biome) {

      return createChunkData(world);

    }

  }




}
