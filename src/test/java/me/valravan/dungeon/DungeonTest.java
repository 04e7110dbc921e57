/*
 * Checks the dungeon feature end to end: the dungeon commands create a separate world, move the
 * player in and out of it, and delete it again, and the grid generator must give every cell a room
 * type and link the rooms by corridors. Before a dungeon is built, room schematics are written
 * into the plugin's data folder. Each one is a single block whose material shows which room type
 * was pasted, so the room types can be read straight off the world. Cells sit 21 blocks apart,
 * each room's block lands 5 blocks in at y 104, and corridor floors are stone bricks at y 99.
 */
package me.valravan.dungeon;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.valravan.PluginTest;
import me.valravan.dungeon.generation.DungeonGridGenerator;
import me.valravan.dungeon.generation.DungeonGridGenerator.RoomTypeConfig;
import me.valravan.dungeon.generation.DungeonRoomType;
import me.valravan.dungeon.generation.DungeonWorld;
import me.valravan.dungeon.manager.DungeonManager;
import me.valravan.fluxapi.FluxService;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class DungeonTest extends PluginTest {

    /** The block each room type's test schematic holds, in DungeonRoomType order. */
    private static final Material[] MARKS = {GREEN_CONCRETE, LIME_CONCRETE, GREEN_WOOL, RED_WOOL, TNT, RED_CONCRETE, OAK_PLANKS};

    /** Writes rooms/<shape>/<TYPE><n>.schem, a Sponge v2 schematic of one block, and its .json anchored at that block. */
    private void room(String shape, DungeonRoomType type, int n) throws IOException {
        // For shape straight, type START and n 2 this gives rooms/straight/START2.schem; mkdirs
        // creates the shape folder on first use.
        File schem = new File(plugin.getDataFolder(), "rooms/" + shape + "/" + type + n + ".schem");
        schem.getParentFile().mkdirs();
        // MARKS is looked up by ordinal, so it needs an entry for each room type; going by the
        // assertions, START is green concrete, FAIRY lime concrete, PUZZLE green wool, BLOOD red
        // concrete and REGULAR oak planks. The palette maps the lower-cased block id, for example
        // minecraft:green_concrete, to index 0, and the single zero byte of BlockData points the
        // one block at that entry.
        CompoundBinaryTag palette = CompoundBinaryTag.builder().putInt("minecraft:" + MARKS[type.ordinal()].name().toLowerCase(), 0).build();
        // The schematic is gzip-compressed, and Width, Height and Length are each 1, so it holds
        // exactly one block.
        BinaryTagIO.writer().write(CompoundBinaryTag.builder().putInt("Version", 2).putShort("Width", (short) 1)
                .putShort("Height", (short) 1).putShort("Length", (short) 1).put("Palette", palette)
                .putByteArray("BlockData", new byte[1]).build(), schem.toPath(), BinaryTagIO.Compression.GZIP);
        // The metadata sits beside the schematic under the same name ending in .json, and its
        // anchor 0,0,0 and 1x1x1 bounding box match the one block.
        Files.writeString(new File(schem.getPath().replace(".schem", ".json")).toPath(), "{\"roomType\":\"" + type
                + "\",\"anchor\":{\"x\":0,\"y\":0,\"z\":0},\"boundingBox\":{\"width\":1,\"height\":1,\"depth\":1}}");
    }

    /**
     * Writes four variants of every room type for each of the five shapes, so a schematic exists
     * for whatever shape and type the generator asks for.
     */
    private void allRooms() throws IOException {
        for (String shape : List.of("single_entrance", "straight", "turn_left", "T_connection", "hubs"))
            for (DungeonRoomType type : DungeonRoomType.values())
                for (int n = 0; n < 4; n++) room(shape, type, n);
    }

    /**
     * A deleted dungeon must be both unloaded from the server and gone from disk.
     */
    private void assertGone(World dungeon) {
        assertNull(server.getWorld(dungeon.getName()));
        assertFalse(dungeon.getWorldFolder().exists());
    }

    /**
     * Only START schematics in the single_entrance shape are written here. The WeakReference holds
     * the DungeonWorld without keeping it alive, so once the dungeon is deleted it must become
     * collectable.
     */
    @Test
    void j24_testBuildsADungeonAndBackDeletesIt() throws IOException {
        for (int n = 0; n < 4; n++) room("single_entrance", DungeonRoomType.START, n);
        Player p = join("Alex");
        Location before = new Location(p.getWorld(), 7.5, 65, 7.5);
        p.teleport(before);
        assertEquals(List.of(), run(p, "dungeon test"));
        World dungeon = p.getWorld();
        WeakReference<DungeonWorld> listener = new WeakReference<>(FluxService.get(DungeonManager.class).getDungeonByWorld(dungeon));
        assertNotEquals("world", dungeon.getName());
        // The player arrives at the centre of block (0, 100, 0), standing on the stone-brick floor
        // at y 99 checked next.
        assertEquals(new Location(dungeon, 0.5, 100, 0.5), p.getLocation());
        assertEquals(STONE_BRICKS, dungeon.getBlockAt(0, 99, 0).getType());
        assertEquals(GREEN_CONCRETE, dungeon.getBlockAt(5, 104, 5).getType()); // the start room, pasted at its cell + (5, 5, 5)
        assertTrue(dungeon.getWorldFolder().isDirectory());

        assertEquals(List.of(), run(p, "dungeon back"));
        assertEquals(before, p.getLocation());
        // Deletion is checked only after one tick, which lets the world be unloaded and removed on
        // the next tick rather than during the command.
        server.tick(1);
        assertGone(dungeon);
        assertEquals(List.of("You are not in a dungeon."), run(p, "dungeon back"));
        // Calls System.gc up to ten times and stops as soon as the reference clears; if anything
        // still holds the DungeonWorld, such as a registered listener, the assertion below fails.
        for (int i = 0; i < 10 && listener.get() != null; i++) System.gc();
        assertNull(listener.get(), "the deleted dungeon's listener is still registered");
    }

    /**
     * Dying inside the dungeon must send the player back to where they stood and delete the world
     * within a tick; cleanup then removes two dungeons at once.
     */
    @Test
    void j24_deathReturnsThePlayerAndCleanupDeletesEveryDungeon() {
        Player alex = join("Alex");
        Player steve = join("Steve");
        Location before = new Location(alex.getWorld(), 7.5, 65, 7.5);
        alex.teleport(before);
        run(alex, "dungeon test");
        World dungeon = alex.getWorld();
        alex.die();
        server.tick(1);
        assertEquals(before, alex.getLocation());
        assertGone(dungeon);

        run(alex, "dungeon test");
        run(steve, "dungeon test");
        // Each player gets a separate dungeon world.
        World first = alex.getWorld();
        World second = steve.getWorld();
        assertNotEquals(first, second);
        run(alex, "dungeon cleanup");
        assertEquals(before, alex.getLocation());
        // Steve was never teleported before entering, so only the name of the world he returns to
        // is checked.
        assertEquals("world", steve.getWorld().getName());
        assertGone(first);
        assertGone(second);
    }

    /**
     * With the default settings the grid is 7 by 7, and the room block of cell (x, z) is read at
     * (x·21 + 5, 104, z·21 + 5); cell (6, 6), for example, is read at (131, 104, 131).
     */
    @Test
    void gridTypesEveryCellAndConnectsEveryRoom() throws IOException {
        allRooms();
        Player p = join("Alex");
        run(p, "dungeon test");
        World d = p.getWorld();

        Map<Material, Integer> types = new HashMap<>();
        for (int x = 0; x < 7; x++)
            for (int z = 0; z < 7; z++) types.merge(d.getBlockAt(x * 21 + 5, 104, z * 21 + 5).getType(), 1, Integer::sum);
        // AIR at a room position would mean a cell with no room pasted.
        assertFalse(types.containsKey(AIR), "untyped cells: " + types);
        assertEquals(1, types.get(LIME_CONCRETE)); // FAIRY
        // START must sit in the corner cell (0, 0) and BLOOD in the opposite corner (6, 6).
        assertEquals(GREEN_CONCRETE, d.getBlockAt(5, 104, 5).getType()); // START
        assertEquals(RED_CONCRETE, d.getBlockAt(131, 104, 131).getType()); // BLOOD
        assertEquals(1, types.get(GREEN_CONCRETE));
        assertEquals(1, types.get(RED_CONCRETE));

        // walk the stone-brick corridors from the start room
        Set<List<Integer>> seen = new HashSet<>();
        // Breadth-first flood fill over stone-brick blocks at y 99, starting at the start room's
        // origin.
        Deque<List<Integer>> todo = new ArrayDeque<>(List.of(List.of(0, 0)));
        while (!todo.isEmpty()) {
            List<Integer> at = todo.poll();
            // A block is recorded only if it is stone brick and not yet seen, so the walk stops at
            // anything else and never revisits a block; neighbours are queued unchecked and
            // rejected when polled.
            if (d.getBlockAt(at.get(0), 99, at.get(1)).getType() != STONE_BRICKS || !seen.add(at)) continue;
            for (int[] step : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}})
                todo.add(List.of(at.get(0) + step[0], at.get(1) + step[1]));
        }
        // Every cell origin (x·21, z·21) must lie in the connected brick area, which means a
        // corridor path reaches each room.
        for (int x = 0; x < 7; x++)
            for (int z = 0; z < 7; z++) assertTrue(seen.contains(List.of(x * 21, z * 21)), "room " + x + "," + z + " unreachable");
    }

    /**
     * Builds 20 fresh 3 by 3 grids directly from a config; the first numbers of its entries,
     * 1+1+1+3+3, are exactly the counts asserted below and fill all nine cells.
     */
    @Test
    void gridPlacesTheConfiguredRoomsAndConnectsTheFairyOnTheMainPath() throws IOException {
        allRooms();
        Map<DungeonRoomType, RoomTypeConfig> config = new EnumMap<>(Map.of(DungeonRoomType.START, new RoomTypeConfig(1, 1),
                DungeonRoomType.BLOOD, new RoomTypeConfig(1, 1), DungeonRoomType.FAIRY, new RoomTypeConfig(1, 4),
                DungeonRoomType.PUZZLE, new RoomTypeConfig(3, 1), DungeonRoomType.REGULAR, new RoomTypeConfig(3, 4)));
        for (int run = 0; run < 20; run++) { // each run draws its main path at random
            // A new world for each run keeps earlier pastes out of the counts.
            World d = new WorldCreator("grid" + run).createWorld();
            new DungeonGridGenerator(d, 3, 3, 21, 21, config).generate();
            Map<Material, Integer> types = new HashMap<>();
            for (int x = 0; x < 3; x++)
                for (int z = 0; z < 3; z++) types.merge(d.getBlockAt(x * 21 + 5, 104, z * 21 + 5).getType(), 1, Integer::sum);
            // The expected rooms are one green concrete START, one lime FAIRY, one red concrete
            // BLOOD, three green wool PUZZLE and three oak plank REGULAR.
            assertEquals(Map.of(GREEN_CONCRETE, 1, LIME_CONCRETE, 1, RED_CONCRETE, 1, GREEN_WOOL, 3, OAK_PLANKS, 3), types);

            // the corridors form a tree: follow it from the start room to the blood room
            Map<List<Integer>, List<Integer>> from = new HashMap<>(Map.of(List.of(0, 0), List.of()));
            // from maps each reached cell to the cell it was first reached from. The start cell
            // maps to the empty list, which ends the walk back below.
            Deque<List<Integer>> todo = new ArrayDeque<>(List.of(List.of(0, 0)));
            while (!todo.isEmpty()) {
                List<Integer> at = todo.poll();
                for (int[] step : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                    List<Integer> next = List.of(at.get(0) + step[0], at.get(1) + step[1]);
                    // A corridor between neighbouring cells is detected by the block halfway
                    // between their origins, (a + b)·21/2; from cell (0, 0) to (1, 0) that is x
                    // 10, z 0. Because putIfAbsent keeps only the first parent, each cell is
                    // queued once.
                    if (d.getBlockAt((at.get(0) + next.get(0)) * 21 / 2, 99, (at.get(1) + next.get(1)) * 21 / 2).getType() == STONE_BRICKS
                            && from.putIfAbsent(next, at) == null) todo.add(next);
                }
            }
            List<Material> path = new ArrayList<>();
            // Follows the parents from the blood room at (2, 2) back to the start, collecting each
            // room's block on the way.
            for (List<Integer> at = List.of(2, 2); !at.isEmpty(); at = from.get(at))
                path.add(d.getBlockAt(at.get(0) * 21 + 5, 104, at.get(1) * 21 + 5).getType());
            assertTrue(path.contains(LIME_CONCRETE), "the fairy room is off the start-to-blood path " + path);
        }
    }
}
