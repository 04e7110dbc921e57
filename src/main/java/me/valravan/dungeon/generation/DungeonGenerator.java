/*
 * Builds a dungeon at a fixed height. A start room sits at the origin, and further rooms step
 * along X, each randomly one spacing to either side of Z=0. The rooms are joined in order by
 * L-shaped corridors. Rooms are stone shells filled with air, and corridors are cut one block wide
 * with two blocks of headroom.
 */
package me.valravan.dungeon.generation;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class DungeonGenerator {

  private final World world;
  private final Random random = new Random();

  // Configurable dungeon parameters
  private final int roomSize;
  private final int roomHeight;
  private final int roomCount;
  private final int spacing;

  // base coordinates (fixed Y in air)
  private final Location DUNGEON_ORIGIN;
  /**
   * Room floors and corridor floors both sit on this Y, so corridors meet rooms at floor level.
   */
  private final int baseY = 99; // mid-air level
  private static final int START_X = 0;
  private static final int START_Z = 0;


  public DungeonGenerator(World world, int roomSize, int roomHeight, int roomCount, int spacing) {

    this.world = world;
    this.roomSize = roomSize;
    this.roomHeight = roomHeight;
    this.roomCount = roomCount;
    this.spacing = spacing;

    DUNGEON_ORIGIN = new Location(world,0,baseY,0);

  }

  public void generate() {

    List<Location> roomCenters = new ArrayList<>();

    // Start room
    Location start = new Location(world, START_X, baseY, START_Z);

    roomCenters.add(start);
    generateRoom(start);

    // Branching rooms
    for (int i = 1; i < roomCount; i++) {

      // With spacing 10 and roomCount 3, centres land at (0,0), (10,±10) and (20,±10); rooms
      // overlap if spacing is smaller than the room width.
      int x = START_X + i * spacing;
      int z = START_Z + (random.nextBoolean() ? spacing : -spacing);

      Location center = new Location(world, x, baseY, z);

      roomCenters.add(center);
      generateRoom(center);

    }

    // Path between rooms
    generatePaths(roomCenters);

  }

  private void generateRoom(Location center) {

    // The loops run from -half to half, so the footprint is 2*half+1 wide: a roomSize of 7 gives
    // 7, and a roomSize of 6 also gives 7.
    int half = roomSize / 2;

    for (int x = -half; x <= half; x++) {

      for (int z = -half; z <= half; z++) {
        // Stone floor, ceiling and walls; air inside
        for (int y = 0; y < roomHeight; y++) {

          Location loc = center.clone().add(x, y, z);

          if (y == 0 || y == roomHeight - 1) {
            loc.getBlock().setType(Material.STONE);
          } else if (x == -half || x == half || z == -half || z == half) {
            loc.getBlock().setType(Material.STONE);
          } else {
            loc.getBlock().setType(Material.AIR);
          }

        }

      }

    }

  }

  private void generatePaths(List<Location> rooms) {

    for (int i = 0; i < rooms.size() - 1; i++) {

      carvePath(rooms.get(i), rooms.get(i + 1));

    }

  }

  private void carvePath(Location from, Location to) {

    int y = baseY;

    int x1 = from.getBlockX();
    int z1 = from.getBlockZ();
    int x2 = to.getBlockX();
    int z2 = to.getBlockZ();

    // Path along X
    for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++) {
      placePathBlock(x, y, z1);

    }

    // Path along Z
    for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++) {
      placePathBlock(x2, y, z);

    }

  }

  private void placePathBlock(int x, int y, int z) {

    world.getBlockAt(x, y, z).setType(Material.STONE_BRICKS);
    world.getBlockAt(x, y + 1, z).setType(Material.AIR);
    world.getBlockAt(x, y + 2, z).setType(Material.AIR);

  }

}
