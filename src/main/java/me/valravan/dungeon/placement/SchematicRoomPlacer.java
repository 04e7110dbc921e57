package me.valravan.dungeon.placement;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.extent.clipboard.io.ClipboardFormat;
import com.sk89q.worldedit.extent.clipboard.io.ClipboardFormats;
import com.sk89q.worldedit.extent.clipboard.io.ClipboardReader;
import com.sk89q.worldedit.function.operation.Operation;
import com.sk89q.worldedit.function.operation.Operations;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.session.ClipboardHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;

import me.valravan.world.util.schematic.Rotation;
import me.valravan.world.util.schematic.Vector3i;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.BoundingBox;

/**
 * Low-level utility for loading and pasting dungeon room schematics.
 * This class is strictly responsible for schematic IO and WorldEdit operations;
 * it does not track placed rooms.
 */
public final class SchematicRoomPlacer {

    /**
     * A Gson instance holds no per-call state, so one is shared across all calls.
     */
    private static final Gson GSON = new Gson();

    /**
     * Static helpers only; never instantiated.
     */
    private SchematicRoomPlacer() {}

    /**
     * Pastes a room schematic into the world at the given anchor location.
     * Does not perform an overlap check; callers are responsible for
     * verifying the area is clear before calling this.
     *
     * @param schematicFile The .schem file to paste
     * @param world         The world to paste into
     * @param anchor        The world coordinate to align the schematic to
     * @param rotation      The rotation to apply to the room
     * @return true if the paste succeeded, false on failure
     */
    public static boolean placeRoom(File schematicFile, World world,
                                    Location anchor, Rotation rotation) {

        // Missing input is reported as false rather than thrown.
        if (schematicFile == null) {
            return false;
        }
        if (!schematicFile.exists()) {
            return false;
        }

        // Metadata is read first, so a room with no .json never has its schematic read.
        RoomMetadata meta = loadMetadata(schematicFile);
        if (meta == null) return false;

        Clipboard clipboard = loadClipboard(schematicFile);
        if (clipboard == null) return false;

        BoundingBox roomBounds = meta.boundingBox.rotated(rotation);
        roomBounds.shift(anchor.toVector());

        return pasteClipboard(clipboard, world, anchor, meta.anchor, rotation);
    }

    /**
     * Reads a Clipboard from disk.
     *
     * @param file the schematic file; must not be null
     * @return the Clipboard, or null on failure
     */
    private static Clipboard loadClipboard(File file) {
        // The format is picked from the file path. An unrecognised type gives null, and placeRoom
        // returns false.
        ClipboardFormat format = ClipboardFormats.findByPath(file.getAbsoluteFile().toPath());
        if (format == null) {
            return null;
        }

        // Try-with-resources closes both the reader and the stream, with the reader closed first.
        try (FileInputStream in = new FileInputStream(file); ClipboardReader reader = format.getReader(in)) {
            return reader.read();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Loads metadata for a schematic file.
     *
     * @param schematic the schematic file; must not be null
     * @return the RoomMetadata, or null on failure
     */
    private static RoomMetadata loadMetadata(File schematic) {
        // rooms/hall.schem maps to rooms/hall.json. Every ".schem" in the name is replaced, and a
        // name without it maps to the schematic file itself.
        File metaFile = new File(
                schematic.getParent(),
                schematic.getName().replace(".schem", ".json")
        );

        if (!metaFile.exists()) {
            return null;
        }

        try (FileReader reader = new FileReader(metaFile)) {
            // Gson returns null for an empty file, which makes placeRoom return false.
            return GSON.fromJson(reader, RoomMetadata.class);
        } catch (IOException | JsonParseException e) {
            return null;
        }
    }

    /**
     * Checks whether the world area covered by the bounding box is completely empty.
     *
     * @param world the world to check; must not be null
     * @param box   the area to check; must not be null
     * @return {@code true} if every block in the bounding box is air
     */
    private static boolean isAreaClear(World world, BoundingBox box) {
        // The casts truncate toward zero. Max bounds are inclusive, so a box from (0,0,0) to
        // (5,3,9) checks 6 * 4 * 10 = 240 blocks.
        int minX = (int) box.getMinX();
        int minY = (int) box.getMinY();
        int minZ = (int) box.getMinZ();
        int maxX = (int) box.getMaxX();
        int maxY = (int) box.getMaxY();
        int maxZ = (int) box.getMaxZ();
        for (int x = minX; x <= maxX; x++)
            for (int y = minY; y <= maxY; y++)
                for (int z = minZ; z <= maxZ; z++)
                    if (!world.getBlockAt(x, y, z).isEmpty()) return false;
        return true;
    }

    /**
     * Pastes a pre-loaded clipboard into the world.
     *
     * @param clipboard        the clipboard to paste; must not be null
     * @param world            the target world; must not be null
     * @param anchor           the world location corresponding to the schematic's world-space anchor; must not be null
     * @param schematicAnchor  the schematic's own reference point used to align position; must not be null
     * @param rotation         the rotation to apply to the schematic clipboard; not null
     * @return {@code true} on success, {@code false} on failure
     */
    private static boolean pasteClipboard(Clipboard clipboard,
                                          World world,
                                          Location anchor,
                                          Vector3i schematicAnchor,
                                          Rotation rotation) {
        com.sk89q.worldedit.world.World weWorld =
                BukkitAdapter.adapt(world);
        // The schematic anchor is subtracted so it lands on the world anchor. For example, anchor
        // (100,64,200) with schematic anchor (2,0,3) pastes at (98,64,197).
        BlockVector3 pastePos = BlockVector3.at(
                anchor.getBlockX() - schematicAnchor.x(),
                anchor.getBlockY() - schematicAnchor.y(),
                anchor.getBlockZ() - schematicAnchor.z()
        );
        try (EditSession session = WorldEdit.getInstance()
                .newEditSessionBuilder()
                .world(weWorld)
                .build()) {

            ClipboardHolder holder = new ClipboardHolder(clipboard);
            // The rotation is combined onto the holder's existing transform rather than replacing
            // it.
            holder.setTransform(holder.getTransform().combine(rotation.toTransform()));

            Operation op = holder.createPaste(session)
                    .to(pastePos)
                    .ignoreAirBlocks(true)
                    .build();

            // The paste runs to completion before the session closes and flushes its changes.
            Operations.complete(op);

            session.close();
        } catch (Exception e) {
            return false;
        }

        return true;
    }
}
