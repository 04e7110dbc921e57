/*
 * Lays out a dungeon on a gridWidth by gridHeight grid of cells, gives each cell a room type,
 * links the cells into a tree of doorways and then builds it in a Bukkit world. generate() runs
 * the steps in a fixed order: size and config checks, a fresh grid, type assignment along a
 * shortest random path from cell (0,0) to the opposite corner and then over all other cells, door
 * linking that grows out from that path, schematic pasting per cell, and finally stone-brick
 * walkways between linked cells. The steps share the grid array, the mainPath list and the
 * placedCounts tallies, so each step relies on the earlier steps of the same call having run.
 * Per-type limits come from the RoomTypeConfig map: count caps how many cells get a type, and
 * maxConnections caps how many doors a room of that type normally gets.
 */
package me.valravan.dungeon.generation;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.Set;

import me.valravan.dungeon.placement.SchematicRoomPlacer;
import me.valravan.fluxapi.FluxService;
import me.valravan.main.BazaarFlux;
import me.valravan.world.util.schematic.Rotation;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/**
 * One instance can be reused: generate() rebuilds the grid and resets the counters at the start of
 * each run. All runs share one unseeded Random, so each call gives a different layout.
 */
public class DungeonGridGenerator {

    private final World world;
    private final int gridWidth;
    private final int gridHeight;
    /**
     * Side length in blocks of one grid cell. gridToWorld multiplies cell coordinates by it, so
     * with roomSize 16, cell (2,3) starts at world x 32, z 48.
     */
    private final int roomSize;
    private final int roomHeight;

    /**
     * Immutable per-type limits. count is how many cells may receive the type, and zero is
     * allowed. maxConnections is the door cap used while linking rooms and must be at least one.
     */
    public static class RoomTypeConfig {
        public final int count;
        public final int maxConnections;

        public RoomTypeConfig(int count, int maxConnections) {
            if (count < 0) throw new IllegalArgumentException("Room count cannot be negative");
            if (maxConnections < 1) throw new IllegalArgumentException("Max connections must be at least 1");
            this.count = count;
            this.maxConnections = maxConnections;
        }
    }
    /**
     * Floor height for the whole dungeon. gridToWorld puts every cell origin at this Y, and
     * walkway blocks are laid on it with two air blocks above.
     */
    private final int baseY = 99;

    /**
     * Indexed as grid[x][z]. initGrid fills every cell with a fresh untyped room, and getNeighbors
     * keeps indices within 0..gridWidth-1 and 0..gridHeight-1.
     */
    private DungeonRoom[][] grid;

    /**
     * Unseeded, so the layout, the type picks, the fairy position and the schematic variants all
     * differ between runs and cannot be replayed.
     */
    private final Random random = new Random();
    /**
     * A private EnumMap copy made in the constructor, so later edits to the caller's map do not
     * affect generation.
     */
    private final Map<DungeonRoomType, RoomTypeConfig> roomConfigs;
    private DungeonRoom startRoom;
    private DungeonRoom bloodRoom;
    private DungeonRoom fairyRoom;
    private final Set<DungeonRoom> placedRooms = new HashSet<>();
    /**
     * Ordered cell list from (0,0) to the far corner. It is produced during type assignment and
     * reused by buildConstrainedSpanningTree to link those same cells first.
     */
    private List<DungeonRoom> mainPath;

    /**
     * Running tally of the cells given each type. assignRoomType unboxes the current value, so
     * every enum constant must first be put at zero. validateConfig and assignRoomTypesToAllCells
     * both do this.
     */
    private final Map<DungeonRoomType, Integer> placedCounts =
            new EnumMap<>(DungeonRoomType.class);

    @SuppressWarnings("unused")
    public DungeonGridGenerator(
            World world,
            int gridWidth,
            int gridHeight,
            int roomSize,
            int roomHeight,
            Map<DungeonRoomType, RoomTypeConfig> roomConfigs) {

        this.world = world;
        this.gridWidth = gridWidth;
        this.gridHeight = gridHeight;
        this.roomSize = roomSize;
        this.roomHeight = roomHeight;
        // EnumMap's copy constructor rejects an empty map that is not itself an EnumMap with
        // IllegalArgumentException, so at least one type must be configured.
        this.roomConfigs = new EnumMap<>(roomConfigs);

        // Pre-validate total room count
        int totalConfigured = roomConfigs.values().stream().mapToInt(c -> c.count).sum();
        // Each cell holds one room, so the configured counts summed over all types may not exceed
        // width times height. For example, a 4x4 grid allows at most 16.
        int gridCapacity = gridWidth * gridHeight;

        if (totalConfigured > gridCapacity) {
            throw new IllegalArgumentException(String.format(
                    "Total configured rooms (%d) exceeds grid capacity (%d). " +
                            "Reduce room counts or increase grid size.",
                    totalConfigured, gridCapacity
            ));
        }

        // Runs on the caller's map after the capacity check, so a config lacking START, BLOOD or
        // FAIRY fails here even when the totals fit.
        validateSpecialRooms(roomConfigs);
    }

    /**
     * START, BLOOD and FAIRY are each placed exactly once in the layout, so a missing entry or any
     * count other than 1 is rejected.
     */
    private void validateSpecialRooms(Map<DungeonRoomType, RoomTypeConfig> configs) {
        for (DungeonRoomType special : Arrays.asList(
                DungeonRoomType.START, DungeonRoomType.BLOOD, DungeonRoomType.FAIRY)) {
            RoomTypeConfig config = configs.get(special);
            if (config == null || config.count != 1) {
                throw new IllegalArgumentException(special + " room must have exactly count=1 in configuration");
            }
        }
    }

    /**
     * Entry point. The call order below matters because each step reads state left by the one
     * before: types must be set before linking reads maxConnections, and doors must be set before
     * carving picks schematics and walkways.
     */
    public void generate() {
        // Validate grid size before generation

        int startToEndDistance = (gridWidth - 1) + (gridHeight - 1);

        // The main path is a shortest route between opposite corners, so it holds
        // (width-1)+(height-1)+1 rooms. Requiring a distance of 4 guarantees at least 5 rooms,
        // enough for START, BLOOD and a FAIRY at index 2 or later. A 3x2 grid (distance 3) is
        // rejected; a 3x3 grid (distance 4) passes with a 5-room path.
        if (startToEndDistance < 4) {
            throw new IllegalArgumentException(
                    "Grid too small for dungeon requirements. " +
                            "Minimum Manhattan distance from start to end must be 4. " +
                            "Current grid: " + gridWidth + "x" + gridHeight +
                            " (Manhattan distance: " + startToEndDistance + ")"
            );
        }

        // Besides re-checking the special counts, this zeroes placedCounts, which assignRoomType
        // needs before it can increment.
        validateConfig();
        initGrid();
        assignRoomTypesToAllCells();
        buildConstrainedSpanningTree();
        carveRooms();
        carvePaths();
    }

    /**
     * Gives every cell exactly one type in three passes. First the main path gets START, BLOOD and
     * FAIRY; then the rest of the path is filled from pickHighPriorityRoomType; then all remaining
     * cells are filled in shuffled order from pickRoomTypeWithConfig. Path cells are typed before
     * the shuffle, so their placements already count against the limits that the later picks
     * check.
     */
    private void assignRoomTypesToAllCells() {
        // Initialize all cells as unassigned
        for (int x = 0; x < gridWidth; x++) {
            for (int z = 0; z < gridHeight; z++) {
                DungeonRoom room = grid[x][z];
                room.type = null; // Mark as unassigned
            }
        }

        // Reset placement counters
        placedCounts.clear();
        // Cleared and refilled with zeros so that counts from an earlier generate() call do not
        // carry over.
        for (DungeonRoomType type : DungeonRoomType.values()) {
            placedCounts.put(type, 0);
        }

        // Assign special main path rooms first
        mainPath = generateMainPathCoordinates();

        // Assign START at beginning
        DungeonRoom startRoom = mainPath.get(0);
        // Index 0 is grid[0][0] and the last index is the opposite corner, because
        // generateMainPathCoordinates starts and ends there.
        assignRoomType(startRoom, DungeonRoomType.START);

        // Assign BLOOD at end
        DungeonRoom endRoom = mainPath.get(mainPath.size() - 1);
        assignRoomType(endRoom, DungeonRoomType.BLOOD);

        // Find valid positions for FAIRY (must be between index 2 and size-3)
        int minIndex = 2;
        // Keeps FAIRY at least two steps from both ends. With a 5-room path, minIndex and maxIndex
        // are both 2. With 7 rooms, maxIndex is 4, so FAIRY can land at index 2, 3 or 4.
        int maxIndex = mainPath.size() - 3;

        if (minIndex > maxIndex) {
            throw new IllegalStateException(
                    "Main path too short for FAIRY room placement. " +
                            "Minimum path length: 5 rooms"
            );
        }

        // The bound maxIndex-minIndex+1 makes maxIndex itself reachable, and the check above keeps
        // that bound at least 1. For a 5-room path, nextInt(1) yields 0 and FAIRY lands on the
        // middle room.
        int fairyIndex = minIndex + random.nextInt(maxIndex - minIndex + 1);
        DungeonRoom fairyRoom = mainPath.get(fairyIndex);
        assignRoomType(fairyRoom, DungeonRoomType.FAIRY);

        // Fill remaining main path rooms with high-priority types
        for (DungeonRoom room : mainPath) {
            if (room.type == null) {
                // FAIRY is offered by pickHighPriorityRoomType but is already at its count of 1,
                // so these cells get REGULAR, PUZZLE, MINIBOSS or TRAP. Once all of those are used
                // up, they get REGULAR.
                assignRoomType(room, pickHighPriorityRoomType());
            }
        }

        // Collect all cells and shuffle them
        List<DungeonRoom> allCells = new ArrayList<>();
        for (int x = 0; x < gridWidth; x++) {
            for (int z = 0; z < gridHeight; z++) {
                allCells.add(grid[x][z]);
            }
        }
        // Shuffling with the shared Random spreads the capped types across the grid instead of
        // filling them in x-then-z order.
        Collections.shuffle(allCells, random);

        // Fill remaining cells with remaining rooms
        for (DungeonRoom room : allCells) {
            if (room.type == null) {
                assignRoomType(room, pickRoomTypeWithConfig());
            }
        }

    }

    /**
     * Picks uniformly among the listed types that still have room under their configured count. A
     * type absent from the map is treated as count 0 and dropped.
     */
    private DungeonRoomType pickHighPriorityRoomType() {
        List<DungeonRoomType> candidates = new ArrayList<>(Arrays.asList(
                DungeonRoomType.FAIRY,
                DungeonRoomType.REGULAR,
                DungeonRoomType.PUZZLE,
                DungeonRoomType.MINIBOSS,
                DungeonRoomType.TRAP
        ));

        // Remove rooms that have been fully placed
        candidates.removeIf(type -> {
            int placed = placedCounts.get(type);
            int max = roomConfigs.getOrDefault(type, new RoomTypeConfig(0, 1)).count;
            return placed >= max;
        });

        // If nothing left, return REGULAR as fallback
        if (candidates.isEmpty()) {
            // Returned even when REGULAR is itself at its cap, so the REGULAR tally in
            // placedCounts can go past its configured count.
            return DungeonRoomType.REGULAR;
        }

        // Select from available candidates
        return candidates.get(random.nextInt(candidates.size()));
    }

    /**
     * Chooses a type for a cell off the main path. Candidates are every configured non-special
     * type whose tally is below its count, plus REGULAR once more if it still has room. REGULAR
     * can therefore sit in the list twice, which gives it double its remaining count as weight in
     * selectWeightedRoomType.
     */
    private DungeonRoomType pickRoomTypeWithConfig() {
        // 1. Gather all available non-special room types with capacity
        List<DungeonRoomType> candidates = new ArrayList<>();
        for (DungeonRoomType type : DungeonRoomType.values()) {
            // Skip special rooms
            if (type == DungeonRoomType.START ||
                    type == DungeonRoomType.BLOOD ||
                    type == DungeonRoomType.FAIRY) {
                continue;
            }

            RoomTypeConfig config = roomConfigs.get(type);
            if (config != null && placedCounts.get(type) < config.count) {
                candidates.add(type);
            }
        }

        // 2. ALWAYS include REGULAR if capacity remains
        RoomTypeConfig regularConfig = roomConfigs.get(DungeonRoomType.REGULAR);
        if (regularConfig != null && placedCounts.get(DungeonRoomType.REGULAR) < regularConfig.count) {
            candidates.add(DungeonRoomType.REGULAR);
        }

        // 3. If no candidates available, default to REGULAR
        if (candidates.isEmpty()) {
            // Reached once every non-special type is at its cap. REGULAR is handed out anyway, so
            // no cell stays untyped.
            return DungeonRoomType.REGULAR;
        }

        // 4. Fall back to REGULAR when the remaining capacity calls for it
        if (shouldUseRegularFallback()) {
            // Checked only after candidates exist. When it holds, the weighted pick is skipped
            // entirely, even if other capped types still have room.
            return DungeonRoomType.REGULAR;
        }

        // 5. Select with weighted preference to less-placed types
        return selectWeightedRoomType(candidates);
    }

    /**
     * Sums the configured counts and the placed tallies of every type other than REGULAR,
     * including START, BLOOD and FAIRY. Returns true when all those placements are done, or when
     * the cells not yet taken by non-REGULAR placements number no more than the REGULAR count.
     * Example: on a 4x4 grid with REGULAR count 10, six non-REGULAR placements leave 16-6 = 10,
     * which is within 10, so it returns true; with five placed, 11 > 10 and it returns false.
     */
    private boolean shouldUseRegularFallback() {
        // Calculate total non-regular rooms needed and placed
        int totalConfigured = 0;
        int totalPlaced = 0;

        for (Map.Entry<DungeonRoomType, RoomTypeConfig> entry : roomConfigs.entrySet()) {
            if (entry.getKey() == DungeonRoomType.REGULAR) continue;
            totalConfigured += entry.getValue().count;
        }
        for (Map.Entry<DungeonRoomType, Integer> entry : placedCounts.entrySet()) {
            if (entry.getKey() == DungeonRoomType.REGULAR) continue;
            totalPlaced += entry.getValue();
        }

        // If special rooms are fully placed, fallback to regular
        int gridCapacity = gridWidth * gridHeight;
        int regularCapacity = roomConfigs
                .getOrDefault(DungeonRoomType.REGULAR, new RoomTypeConfig(0, 1)).count;

        return totalPlaced >= totalConfigured ||
                (gridCapacity - totalPlaced) <= regularCapacity;
    }

    /**
     * Roulette-wheel pick weighted by how many more of each candidate may still be placed. Every
     * candidate has at least 1 remaining, since pickRoomTypeWithConfig only lists types below
     * their count, so totalWeight is positive and nextInt does not throw.
     */
    private DungeonRoomType selectWeightedRoomType(List<DungeonRoomType> candidates) {
        // Create weights based on remaining capacity
        List<Integer> weights = new ArrayList<>();
        int totalWeight = 0;

        for (DungeonRoomType type : candidates) {
            RoomTypeConfig config = roomConfigs.get(type);
            int remaining = config.count - placedCounts.get(type);
            weights.add(remaining);
            totalWeight += remaining;
        }

        // Weighted random selection
        int roll = random.nextInt(totalWeight);
        int cumulative = 0;

        for (int i = 0; i < candidates.size(); i++) {
            cumulative += weights.get(i);
            if (roll < cumulative) {
                return candidates.get(i);
            }
        }

        // Fallback (shouldn't reach here)
        return candidates.get(0);
    }



    private void validateRoomPlacement() {
        StringBuilder warnings = new StringBuilder();
        boolean hasErrors = false;

        for (Map.Entry<DungeonRoomType, RoomTypeConfig> entry : roomConfigs.entrySet()) {
            DungeonRoomType type = entry.getKey();
            int configured = entry.getValue().count;
            int placed = placedCounts.get(type);

            if (placed < configured) {
                warnings.append(String.format(
                        "\n  - %s: Configured %d, placed %d (grid too small or constraints too tight)",
                        type, configured, placed
                ));
                hasErrors = true;
            }
        }

        if (hasErrors) {
            throw new IllegalStateException("Room placement failed:" + warnings);
        }
    }

    /**
     * Breadth-first search from grid[0][0] to the opposite corner over shuffled neighbor lists.
     * BFS first reaches each cell by a fewest-steps route, so the returned path is always a
     * shortest one. The shuffle varies which of the many shortest routes is taken.
     */
    private List<DungeonRoom> generateMainPathCoordinates() {
        DungeonRoom start = grid[0][0];
        DungeonRoom end = grid[gridWidth - 1][gridHeight - 1];

        // Only a 1x1 grid makes the two corners the same cell.
        if (start == end) {
            throw new IllegalStateException(
                    "Start and end room are identical. Grid must be at least 2x1 or 1x2."
            );
        }

        // parent doubles as the visited set: a cell is present once it has been discovered. start
        // maps to null so that the reconstruction loop below stops there.
        Map<DungeonRoom, DungeonRoom> parent = new HashMap<>();
        Queue<DungeonRoom> queue = new LinkedList<>();
        queue.add(start);
        parent.put(start, null);

        while (!queue.isEmpty()) {
            DungeonRoom current = queue.poll();
            // Stopping when end is dequeued is enough, because its parent was fixed when it was
            // first discovered.
            if (current == end) break;

            for (DungeonRoom neighbor : getShuffledNeighbors(current)) {
                if (!parent.containsKey(neighbor)) {
                    parent.put(neighbor, current);
                    queue.add(neighbor);
                }
            }
        }

        if (!parent.containsKey(end)) {
            throw new IllegalStateException("No path found from start to end room in grid.");
        }

        // Reconstruct path
        List<DungeonRoom> path = new ArrayList<>();
        // Walks the parent links back from end and then reverses, giving start first and end last.
        // assignRoomTypesToAllCells and buildConstrainedSpanningTree rely on that order.
        for (DungeonRoom cur = end; cur != null; cur = parent.get(cur)) {
            path.add(cur);
        }
        Collections.reverse(path);

        // Mirrors the distance check in generate(): a path of fewer than 5 rooms leaves no valid
        // FAIRY index.
        if (path.size() < 5) {
            throw new IllegalStateException(
                    "Main path too short for required room spacing. " +
                            "Minimum 5 rooms required, got: " + path.size() +
                            ". Grid dimensions: " + gridWidth + "x" + gridHeight
            );
        }

        return path;
    }


    private DungeonRoomType getRandomFillerType() {

        List<DungeonRoomType> candidates = new ArrayList<>();
        for (DungeonRoomType type : DungeonRoomType.values()) {
            if (type != DungeonRoomType.START && type != DungeonRoomType.BLOOD) {
                RoomTypeConfig config = roomConfigs.get(type);
                if (config != null && placedCounts.get(type) < config.count) {
                    candidates.add(type);
                }
            }
        }

        if (candidates.isEmpty()) {
            return DungeonRoomType.REGULAR;
        }

        return candidates.get(random.nextInt(candidates.size()));
    }

    /**
     * Links every cell into one connected layout. The main path cells are chained in order first.
     * A queue then grows the layout outward: each dequeued room links to its shuffled unvisited
     * neighbors while both sides are below maxConnections. After the chain, each new link joins a
     * linked room to an unlinked one, so no loops form. Cells the queue cannot reach under the
     * caps go to rescueDisconnectedRooms, and the method throws if any cell is still unlinked
     * after that.
     */
    private void buildConstrainedSpanningTree() {
        for (int x = 0; x < gridWidth; x++) {
            for (int z = 0; z < gridHeight; z++) {
                Arrays.fill(grid[x][z].doors, false);
                grid[x][z].currentConnections = 0;
            }
        }

        // Connect the main path the room types were assigned along
        for (int i = 0; i < mainPath.size() - 1; i++) {
            // The path links are made before any branching, so the START-to-BLOOD route becomes a
            // chain of doors. These links also use up door capacity, which decides which path
            // rooms get queued below.
            connectRoomsWithValidation(mainPath.get(i), mainPath.get(i + 1));
        }

        Queue<DungeonRoom> queue = new LinkedList<>();
        // All path cells count as visited up front, so branching never adds a link between two
        // path cells beyond the chain.
        Set<DungeonRoom> visited = new HashSet<>(mainPath);

        // Only path rooms with spare door capacity become seeds. A path room already at its cap
        // contributes no branches.
        for (DungeonRoom room : mainPath) {
            if (room.currentConnections < getMaxConnections(room)) {
                queue.add(room);
            }
        }

        // Bounds the number of queue polls at five per cell, for example 125 on a 5x5 grid. When
        // the bound is hit the loop stops, and any cells left out go to the rescue step.
        final int MAX_ITERATIONS = gridWidth * gridHeight * 5; // Safety bound
        int iterationCount = 0;

        while (!queue.isEmpty() && visited.size() < gridWidth * gridHeight) {
            if (++iterationCount > MAX_ITERATIONS) {
                break; // Emergency termination to prevent infinite hang
            }

            DungeonRoom u = queue.poll();
            List<DungeonRoom> unvisitedNeighbors = getUnvisitedNeighbors(u, visited);
            if (unvisitedNeighbors.isEmpty()) continue;

            boolean madeConnection = false;
            Collections.shuffle(unvisitedNeighbors, random);

            // One poll may link u to several neighbors in turn. u's count is re-checked each time,
            // so it stops gaining links once it reaches its cap.
            for (DungeonRoom v : unvisitedNeighbors) {
                if (u.currentConnections < getMaxConnections(u) &&
                        v.currentConnections < getMaxConnections(v)) {
                    connectRoomsWithValidation(u, v);
                    // Marked visited right after linking so no other room links to it later. This
                    // keeps each branch room attached through a single parent link.
                    visited.add(v);
                    madeConnection = true;
                    if (v.currentConnections < getMaxConnections(v)) {
                        queue.add(v);
                    }
                }
            }

            // Re-enqueue only if u can still connect AND has valid neighbors
            if (!madeConnection &&
                    u.currentConnections < getMaxConnections(u) &&
                    !getUnvisitedNeighbors(u, visited).isEmpty()) {
                queue.add(u);
            }
        }

        // Rescue operation after main loop
        if (visited.size() < gridWidth * gridHeight) {
            // Runs only when some cells are still unlinked after the loop.
            rescueDisconnectedRooms(visited, queue);
        }

        // Any cell still unlinked after rescue aborts generation, with the connected and total
        // counts in the message.
        if (visited.size() != gridWidth * gridHeight) {
            throw new IllegalStateException(
                    "Failed to connect all rooms after rescue. Connected: " +
                            visited.size() + "/" + (gridWidth * gridHeight) +
                            ". Check maxConnections configuration."
            );
        }
    }

    /**
     * Makes one pass over the unlinked cells in x-then-z order. Each cell first tries a linked
     * neighbor below its cap, then any linked neighbor through forceConnect, ignoring the caps; if
     * both fail, it only logs a warning. Because the pass follows grid order, a cell can attach to
     * one rescued earlier in the same pass but not to one rescued after it. This is why the final
     * check in buildConstrainedSpanningTree can still fail.
     */
    private void rescueDisconnectedRooms(Set<DungeonRoom> visited, Queue<DungeonRoom> queue) {
        // Find all unvisited rooms
        List<DungeonRoom> unvisited = new ArrayList<>();
        for (int x = 0; x < gridWidth; x++) {
            for (int z = 0; z < gridHeight; z++) {
                DungeonRoom room = grid[x][z];
                if (!visited.contains(room)) {
                    unvisited.add(room);
                }
            }
        }

        for (DungeonRoom v : unvisited) {
            boolean connected = false;

            // Try connecting to visited neighbors that aren't at capacity
            for (DungeonRoom u : getNeighbors(v)) {
                // Both sides must be under their caps. The first qualifying neighbor wins, and the
                // loop breaks so v gets exactly one link.
                if (visited.contains(u) &&
                        u.currentConnections < getMaxConnections(u) &&
                        v.currentConnections < getMaxConnections(v)) {
                    connectRoomsWithValidation(u, v);
                    visited.add(v);
                    connected = true;
                    if (v.currentConnections < getMaxConnections(v)) {
                        queue.add(v);
                    }
                    break;
                }
            }

            // Last resort: connect the room to any reached neighbor, beyond its door limit
            if (!connected) {
                for (DungeonRoom u : getNeighbors(v)) {
                    if (visited.contains(u)) {
                        forceConnect(u, v);
                        visited.add(v);
                        connected = true;
                        break;
                    }
                }
            }

            // Final safety: if still unconnected, log but don't crash
            if (!connected) {
                Bukkit.getLogger().warning(
                        "[DUNGEON] Could not connect room at (" + v.gridX + "," + v.gridZ +
                                "). Type: " + v.type
                );
            }
        }
    }



    /**
     * Returns adjacent cells not yet linked. Cells with no type are also excluded, though after
     * assignRoomTypesToAllCells every cell has one.
     */
    private List<DungeonRoom> getUnvisitedNeighbors(DungeonRoom room, Set<DungeonRoom> visited) {
        List<DungeonRoom> result = new ArrayList<>();
        for (DungeonRoom neighbor : getNeighbors(room)) {
            if (!visited.contains(neighbor) && neighbor.type != null) {
                result.add(neighbor);
            }
        }
        return result;
    }

    /**
     * Falls back to 4, the most doors a grid cell can have, for a type with no config entry.
     */
    private int getMaxConnections(DungeonRoom room) {
        RoomTypeConfig config = roomConfigs.get(room.type);
        return config != null ? config.maxConnections : 4;
    }

    /**
     * Same door flags and counter updates as connectRoomsWithValidation, but without the cap
     * check. It is called only from the rescue step, and it logs both room types.
     */
    private void forceConnect(DungeonRoom u, DungeonRoom v) {
        connectRooms(u, v);
        u.currentConnections++;
        v.currentConnections++;
        Bukkit.getLogger().warning(
                "[DUNGEON] Emergency override: Connected " +
                        u.type + " to " + v.type + " despite capacity limits"
        );
    }

    /**
     * Throws only when a side is already above its cap; a room exactly at its cap passes and ends
     * one over. Example: a path room with maxConnections 1 gets its first chain link at 0/1 and
     * its second at 1/1, finishing at 2.
     */
    private void connectRoomsWithValidation(DungeonRoom a, DungeonRoom b) {
        if (a.currentConnections > getMaxConnections(a) ||
                b.currentConnections > getMaxConnections(b)) {
            throw new IllegalStateException(
                    "Connection violates max constraints: " +
                            a.type + "(" + a.currentConnections + "/" + getMaxConnections(a) + ") -> " +
                            b.type + "(" + b.currentConnections + "/" + getMaxConnections(b) + ")"
            );
        }

        connectRooms(a, b);
        a.currentConnections++;
        b.currentConnections++;
    }

    /**
     * Repeats the constructor's special-room checks on the stored copy, then zeroes placedCounts
     * for every type so assignRoomType can increment without hitting a missing entry.
     */
    private void validateConfig() {
        RoomTypeConfig start = roomConfigs.getOrDefault(
                DungeonRoomType.START, new RoomTypeConfig(1, 1));
        if (start.count != 1) throw new IllegalArgumentException("START room must have count = 1");

        RoomTypeConfig blood = roomConfigs.getOrDefault(
                DungeonRoomType.BLOOD, new RoomTypeConfig(1, 1));
        if (blood.count != 1) throw new IllegalArgumentException("BLOOD room must have count = 1");

        RoomTypeConfig fairy = roomConfigs.getOrDefault(
                DungeonRoomType.FAIRY, new RoomTypeConfig(1, 1));
        if (fairy.count != 1) throw new IllegalArgumentException("FAIRY room must have count = 1");

        for (DungeonRoomType type : DungeonRoomType.values()) {
            placedCounts.put(type, 0);
        }
    }

    /**
     * Allocates a new array of fresh untyped rooms, so no doors, types or counters survive from an
     * earlier run.
     */
    private void initGrid() {
        grid = new DungeonRoom[gridWidth][gridHeight];
        for (int x = 0; x < gridWidth; x++) {
            for (int z = 0; z < gridHeight; z++) {
                grid[x][z] = new DungeonRoom(x, z, null);
            }
        }

        placedRooms.clear();
    }

    /** Builds a random path from start to blood room, assigns its room types and connects it */
    private void generateMainPath() {
        DungeonRoom start = grid[0][0];
        DungeonRoom end = grid[gridWidth - 1][gridHeight - 1];
        startRoom = start;
        bloodRoom = end;

        List<DungeonRoom> path = generateRandomPath(start, end);
        while (path.size() < 3) {
            // path too short to safely place start, fairy, and blood
            path = generateRandomPath(start, end);
        }

        assignRoomType(path.get(0), DungeonRoomType.START);
        assignRoomType(path.get(path.size() - 1), DungeonRoomType.BLOOD);

        int minFairyIndex = 2;
        int maxFairyIndex = path.size() - 2;

        if (minFairyIndex <= maxFairyIndex) {
            int fairyIndex = random.nextInt(maxFairyIndex - minFairyIndex + 1) + minFairyIndex;
            fairyRoom = path.get(fairyIndex);
            assignRoomType(fairyRoom, DungeonRoomType.FAIRY);
        } else {
            assignRoomType(path.get(1), DungeonRoomType.FAIRY);
        }

        for (int i = 0; i < path.size(); i++) {
            DungeonRoom room = path.get(i);
            if (room.type == null) {
                assignRoomType(room, DungeonRoomType.REGULAR);
            }
        }


        // Connect path rooms
        for (int i = 0; i < path.size() - 1; i++) {
            connectRooms(path.get(i), path.get(i + 1));
        }
    }

    private List<DungeonRoom> generateRandomPath(DungeonRoom start, DungeonRoom end) {
        Set<DungeonRoom> visited = new HashSet<>();
        Map<DungeonRoom, DungeonRoom> parent = new HashMap<>();
        Deque<DungeonRoom> stack = new ArrayDeque<>();
        stack.push(start);
        visited.add(start);

        while (!stack.isEmpty()) {
            DungeonRoom current = stack.pop();
            if (current == end) break;

            List<DungeonRoom> neighbors = getShuffledNeighbors(current);
            for (DungeonRoom n : neighbors) {
                if (!visited.contains(n)) {
                    visited.add(n);
                    parent.put(n, current);
                    stack.push(n);
                    break;
                }
            }
        }

        List<DungeonRoom> path = new ArrayList<>();
        for (DungeonRoom cur = end; cur != null; cur = parent.get(cur)) {
            path.add(cur);
        }
        Collections.reverse(path);
        return path;
    }

    /**
     * Sets the type and increments that type's tally. It does not compare the tally with the
     * configured count; the picking methods decide which types are allowed.
     */
    private void assignRoomType(DungeonRoom room, DungeonRoomType type) {
        room.type = type;
        placedRooms.add(room);
        // Unboxes the stored Integer, so the type must already have an entry; the zero-filling in
        // validateConfig and assignRoomTypesToAllCells provides it.
        placedCounts.put(type, placedCounts.get(type) + 1);
    }

    /**
     * Shuffles a new list on each call, so the grid itself is never reordered and each BFS
     * expansion sees a fresh random order.
     */
    private List<DungeonRoom> getShuffledNeighbors(DungeonRoom room) {
        List<DungeonRoom> neighbors = getNeighbors(room);
        Collections.shuffle(neighbors, random);
        return neighbors;
    }

    /**
     * Returns up to four orthogonal cells in the fixed order x-1, x+1, z-1, z+1 (west, east,
     * north, south), leaving out any that fall off the grid. A corner cell gets two neighbors and
     * an edge cell gets three.
     */
    private List<DungeonRoom> getNeighbors(DungeonRoom room) {
        List<DungeonRoom> neighbors = new ArrayList<>();
        int x = room.gridX;
        int z = room.gridZ;

        if (x > 0) neighbors.add(grid[x - 1][z]);
        if (x < gridWidth - 1) neighbors.add(grid[x + 1][z]);
        if (z > 0) neighbors.add(grid[x][z - 1]);
        if (z < gridHeight - 1) neighbors.add(grid[x][z + 1]);

        return neighbors;
    }

    /**
     * Sets matching door flags on both rooms, using Direction ordinals as indices. +x is EAST and
     * +z is SOUTH, so a step north lowers z. The rooms must be orthogonal neighbors; for any other
     * pair no branch matches and no door is set.
     */
    private void connectRooms(DungeonRoom a, DungeonRoom b) {
        int dx = b.gridX - a.gridX;
        int dz = b.gridZ - a.gridZ;

        if (dx == 1) { // b is EAST of a
            a.doors[Direction.EAST.ordinal()] = true;
            b.doors[Direction.WEST.ordinal()] = true;
        } else if (dx == -1) { // b is WEST of a
            a.doors[Direction.WEST.ordinal()] = true;
            b.doors[Direction.EAST.ordinal()] = true;
        } else if (dz == 1) { // b is SOUTH of a
            a.doors[Direction.SOUTH.ordinal()] = true;
            b.doors[Direction.NORTH.ordinal()] = true;
        } else if (dz == -1) { // b is NORTH of a
            a.doors[Direction.NORTH.ordinal()] = true;
            b.doors[Direction.SOUTH.ordinal()] = true;
        }
    }

    /**
     * Declaration order gives ordinals 0 to 3, which index DungeonRoom.doors. decideRotation's
     * hard-coded 0 north, 1 east, 2 south, 3 west depends on this order, so the constants must not
     * be reordered.
     */
    private enum Direction {
        NORTH, EAST, SOUTH, WEST
    }

    /** Carve all placed rooms */
    private void carveRooms() {
        // Pastes one schematic per cell. After type assignment every cell has a type, so every
        // cell is built.
        for (int x = 0; x < gridWidth; x++) {
            for (int z = 0; z < gridHeight; z++) {
                DungeonRoom room = grid[x][z];
                if (room.type != null) {
                    Location center = gridToWorld(x, z);
                    carveRoom(center, room);
                }
            }
        }
    }

    /**
     * Maps the door count to a schematic family. For two doors, indices that are neighbors on the
     * N-E-S-W cycle (0-1, 1-2, 2-3, 3-0) form a corner, TURN_LEFT. Opposite indices (0-2, 1-3)
     * form STRAIGHT.
     */
    private ConnectionType getConnectionType(DungeonRoom room) {
        if (room.getConnectionCount() == 1) return ConnectionType.SINGLE;
        else if (room.getConnectionCount() == 2) {
            if ((room.doors[0] && room.doors[1]) || (room.doors[1] && room.doors[2]) || (room.doors[2] && room.doors[3]) ||
                    (room.doors[0] && room.doors[3]))
                return ConnectionType.TURN_LEFT;
            else if ((room.doors[0] && room.doors[2]) || (room.doors[1] && room.doors[3]))
                return ConnectionType.STRAIGHT;
        } else if (room.getConnectionCount() == 3) return ConnectionType.T;
        else if (room.getConnectionCount() == 4) return ConnectionType.HUB;



        return null;
    }

    /**
     * Rotates so that one base schematic per family fits every door layout. The unrotated shapes
     * are: a single door north, a corner at north-east, a straight run north-south, and a T open
     * north, east and south. Each 90-degree clockwise step moves every door one place along N, E,
     * S, W. Example: a T missing its north door is the base T turned 90 degrees, since turning
     * moves the base's missing west side to north.
     */
    private Rotation decideRotation(DungeonRoom room) {
        Rotation rotation = Rotation.NONE;

        if (room.getConnectionCount() == 1) {
            // 0 north | 1 east | 2 south | 3 west
            if (room.doors[0]) return rotation;
            else if (room.doors[1]) rotation = Rotation.CLOCKWISE_90;
            else if (room.doors[2]) rotation = Rotation.CLOCKWISE_180;
            else if (room.doors[3]) rotation = Rotation.CLOCKWISE_270;
        } else if (room.getConnectionCount() == 2) {
            if (room.doors[0] && room.doors[1]) // north-east
                return rotation;
            else if (room.doors[1] && room.doors[2]) // east-south
                rotation = Rotation.CLOCKWISE_90;
            else if (room.doors[2] && room.doors[3]) // south-west
                rotation = Rotation.CLOCKWISE_180;
            else if (room.doors[3] && room.doors[0]) // west-north
                rotation = Rotation.CLOCKWISE_270;
            else if (room.doors[0] && room.doors[2]) // north-south
                rotation = Rotation.NONE;
            else if (room.doors[1] && room.doors[3]) // east-west
                rotation = Rotation.CLOCKWISE_90;
        } else if (room.getConnectionCount() == 3) {
            // The missing door decides the turn. Missing west is the base shape, and north, east
            // and south are each one further quarter turn clockwise from it.
            if (!room.doors[0]) rotation = Rotation.CLOCKWISE_90;
            else if (!room.doors[1]) rotation = Rotation.CLOCKWISE_180;
            else if (!room.doors[2]) rotation = Rotation.CLOCKWISE_270;
            else if (!room.doors[3]) rotation = Rotation.NONE;
        } else if (room.getConnectionCount() == 4) {
            return rotation;
        }

        return rotation;
    }

    /**
     * Rotation and schematic are both derived from the door flags, so doors must be final before
     * this runs. Location.add changes the given Location in place, so the paste point is five
     * blocks up and five blocks along both x and z from the cell origin.
     */
    private void placeRoom(Location center, DungeonRoom room) {
        DungeonRoomType type = room.type;

        Rotation rotation = decideRotation(room);

        // Load a random schematic matching the room's connections
        File schem = getRandomSchematicFileFromRoom(type, getConnectionType(room));

        // Paste at center
        SchematicRoomPlacer.placeRoom(schem, center.getWorld(), center.add(5, 5, 5), rotation);
    }

    /**
     * Builds a file path under the plugin's data folder. It uses a folder per connection type and
     * a file name made of the type's toString() plus a variant 0 to 3. With a default enum
     * toString, a one-door REGULAR room and a roll of 2, this is
     * rooms/single_entrance/REGULAR2.schem.
     */
    private File getRandomSchematicFileFromRoom(DungeonRoomType type, ConnectionType connectionType) {
        String strType = type.toString();

        // Drawn before the branch on every call, so it advances the shared Random even when no
        // file is built.
        int randomInt = random.nextInt(4);
        if (connectionType == ConnectionType.SINGLE) return new File(FluxService.get(BazaarFlux.class).getDataFolder(), "rooms/single_entrance/" + strType + randomInt + ".schem");
        else if (connectionType == ConnectionType.STRAIGHT) return new File(FluxService.get(BazaarFlux.class).getDataFolder(), "rooms/straight/" + strType + randomInt + ".schem");
        else if (connectionType == ConnectionType.T) return new File(FluxService.get(BazaarFlux.class).getDataFolder(), "rooms/T_connection/" + strType + randomInt + ".schem");
        else if (connectionType == ConnectionType.TURN_LEFT) return new File(FluxService.get(BazaarFlux.class).getDataFolder(), "rooms/turn_left/" + strType + randomInt + ".schem");
        else if (connectionType == ConnectionType.HUB) return new File(FluxService.get(BazaarFlux.class).getDataFolder(), "rooms/hubs/" + strType + randomInt + ".schem");
        else return null;
    }

    private void carveRoom(Location center, DungeonRoom room) {
        placeRoom(center, room);
    }


    /** Carve doors between connected rooms */
    private void carveDoors() {
        for (int x = 0; x < gridWidth; x++) {
            for (int z = 0; z < gridHeight; z++) {
                DungeonRoom room = grid[x][z];

                if (x < gridWidth - 1 && room.doors[Direction.EAST.ordinal()]) {
                    carveDoorBetween(room, grid[x + 1][z], Direction.EAST);
                }

                if (z < gridHeight - 1 && room.doors[Direction.SOUTH.ordinal()]) {
                    carveDoorBetween(room, grid[x][z + 1], Direction.SOUTH);
                }
            }
        }
    }

    /** Carve 2-block opening between rooms */
    private void carveDoorBetween(DungeonRoom from, DungeonRoom to, Direction dir) {
        int y = baseY + 1;
        Location fromCenter = gridToWorld(from.gridX, from.gridZ);
        int doorX = fromCenter.getBlockX();
        int doorZ = fromCenter.getBlockZ();

        switch (dir) {
            case NORTH -> doorZ -= roomSize / 2;
            case EAST -> doorX += roomSize / 2;
            case SOUTH -> doorZ += roomSize / 2;
            case WEST -> doorX -= roomSize / 2;
        }

        world.getBlockAt(doorX, y, doorZ).setType(Material.AIR);
        world.getBlockAt(doorX, y + 1, doorZ).setType(Material.AIR);
    }

    /**
     * Each link is carved once, because only the EAST and SOUTH door flags are read. The matching
     * WEST and NORTH flags on the neighbor describe the same link.
     */
    private void carvePaths() {
        for (int x = 0; x < gridWidth; x++) {
            for (int z = 0; z < gridHeight; z++) {
                DungeonRoom room = grid[x][z];

                if (x < gridWidth - 1 && room.doors[Direction.EAST.ordinal()]) {
                    carvePathBetweenRooms(room, grid[x + 1][z]);
                }

                if (z < gridHeight - 1 && room.doors[Direction.SOUTH.ordinal()]) {
                    carvePathBetweenRooms(room, grid[x][z + 1]);
                }
            }
        }
    }

    /**
     * Lays an L-shaped walkway between the two cell origins: first along x at the first room's z,
     * then along z at the second room's x. For neighbors, one leg shrinks to a single block. For
     * example, with roomSize 16, cells (0,0) and (1,0) give x 0 to 16 at z 0, then just (16, 0).
     */
    private void carvePathBetweenRooms(DungeonRoom from, DungeonRoom to) {
        Location start = gridToWorld(from.gridX, from.gridZ);
        Location end = gridToWorld(to.gridX, to.gridZ);

        int y = baseY; // floor level
        int x1 = start.getBlockX();
        int z1 = start.getBlockZ();
        int x2 = end.getBlockX();
        int z2 = end.getBlockZ();

        // Looping from min to max makes the walk work the same whether the second room lies east
        // or west of the first.
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++) {
            placePathBlock(x, y, z1);
        }

        for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++) {
            placePathBlock(x2, y, z);
        }
    }

    /**
     * Lays a stone-brick floor at y with two air blocks above it. carvePaths runs after
     * carveRooms, so this overwrites any pasted schematic blocks along the line.
     */
    private void placePathBlock(int x, int y, int z) {
        world.getBlockAt(x, y, z).setType(Material.STONE_BRICKS);
        world.getBlockAt(x, y + 1, z).setType(Material.AIR);
        world.getBlockAt(x, y + 2, z).setType(Material.AIR);
    }

    /** Convert grid coordinate to world location */
    private Location gridToWorld(int gridX, int gridZ) {
        // Returns the cell's minimum corner at floor height, not its middle. Cell (1,2) with
        // roomSize 16 maps to (16, 99, 32).
        int worldX = gridX * roomSize;
        int worldZ = gridZ * roomSize;
        return new Location(world, worldX, baseY, worldZ);
    }

    /** Internal representation of a dungeon room */
    public static class DungeonRoom{
        /**
         * Counts links made through connectRoomsWithValidation and forceConnect. It equals the
         * number of true door flags as long as each pair is linked only once.
         */
        public int currentConnections = 0; // Track actual connections
        public final int gridX;
        public final int gridZ;
        public DungeonRoomType type;
        /**
         * Indexed by Direction ordinal. connectRooms always sets the flag on both rooms, so the
         * flags of two neighbors agree.
         */
        public final boolean[] doors = new boolean[4]; // NORTH, EAST, SOUTH, WEST

        public DungeonRoom(int gridX, int gridZ, DungeonRoomType type) {
            this.gridX = gridX;
            this.gridZ = gridZ;
            this.type = type;
        }

        // Helper method to check connection count
        public int getConnectionCount() {
            // Counts the true flags, giving 0 to 4. The result drives both the schematic family
            // and the rotation.
            int count = 0;
            for (boolean door : doors) if (door) count++;
            return count;
        }
    }
}
