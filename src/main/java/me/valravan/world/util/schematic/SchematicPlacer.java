/*
 * Pastes a WorldEdit schematic into a Bukkit world so that a chosen point of the schematic lands
 * on a given location. place checks the file, reads an optional JSON sidecar for that anchor point
 * and loads the clipboard. It then hands both to paste, which offsets the target by the anchor and
 * applies the rotation. Most failures come back as false, but a sidecar that exists and cannot be
 * read throws IllegalStateException.
 */
package me.valravan.world.util.schematic;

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
import com.sk89q.worldedit.math.transform.AffineTransform;
import com.sk89q.worldedit.session.ClipboardHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;

import org.bukkit.Location;
import org.bukkit.World;

public final class SchematicPlacer {

    private static final Gson GSON = new Gson();

    private SchematicPlacer() {}

    public static boolean place(File schematicFile, World world, Location bukkitAnchor, Rotation rotation) {
        // Only an existing file ending in .schem is accepted, and null is rejected here before any
        // file access.
        if (!isValidSchematic(schematicFile)) return false;

        // Metadata is read before the clipboard, so a broken sidecar throws even when the
        // schematic itself is readable.
        SchematicMetadata metadata = loadMetadata(schematicFile);
        Clipboard clipboard = loadClipboard(schematicFile);
        if (clipboard == null) return false;

        Vector3i schemAnchor;
        if (metadata != null) {
            schemAnchor = metadata.anchor();
        } else {
            // Without a sidecar the anchor is the origin, so the location is used unchanged as the
            // paste position.
            schemAnchor = new Vector3i(0,0,0);
        }

        return paste(clipboard, world, bukkitAnchor, schemAnchor, rotation);
    }

    private static boolean isValidSchematic(File file) {
        return file != null && file.exists() && file.getName().endsWith(".schem");
    }

    private static Clipboard loadClipboard(File file) {
        // The format is chosen from the path; an unrecognized format or a read error yields null,
        // which place turns into false.
        ClipboardFormat format = ClipboardFormats.findByPath(file.toPath());
        if (format == null) return null;

        try (FileInputStream in = new FileInputStream(file); ClipboardReader reader = format.getReader(in)) {
            return reader.read();
        } catch (IOException e) {
            return null;
        }
    }

    private static SchematicMetadata loadMetadata(File schematic) {
        // The sidecar shares the schematic's folder and base name, e.g. house.schem pairs with
        // house.json.
        File meta = new File(
                schematic.getParent(),
                schematic.getName().replace(".schem", ".json")
        );

        if (!meta.exists()) return null;

        try (FileReader reader = new FileReader(meta)) {
            return GSON.fromJson(reader, SchematicMetadata.class);
        } catch (IOException | JsonParseException e) {
            throw new IllegalStateException("Could not read schematic metadata " + meta.getName(), e);
        }
    }

    private static boolean paste(
            Clipboard clipboard,
            World bukkitWorld,
            Location bukkitAnchor,
            Vector3i schemAnchor,
            Rotation rotation
    ) {
        com.sk89q.worldedit.world.World weWorld = BukkitAdapter.adapt(bukkitWorld);

        // Subtracting the schematic anchor shifts the paste so that the anchor lands on the
        // location: anchor (2,1,3) at block (100,64,-20) gives (98,63,-23).
        BlockVector3 pasteVector = BlockVector3.at(
                bukkitAnchor.getBlockX() - schemAnchor.x(),
                bukkitAnchor.getBlockY() - schemAnchor.y(),
                bukkitAnchor.getBlockZ() - schemAnchor.z()
        );

        try (EditSession editSession = WorldEdit.getInstance()
                .newEditSessionBuilder()
                .world(weWorld)
                .build()) {

            ClipboardHolder holder = new ClipboardHolder(clipboard);
            AffineTransform transform = holder.getTransform();
            transform = transform.combine(rotation.toTransform());
            holder.setTransform(transform);

            // Air in the clipboard is skipped, so existing blocks stay in place wherever the
            // schematic has air.
            Operation operation = holder
                    .createPaste(editSession)
                    .to(pasteVector)
                    .ignoreAirBlocks(true)
                    .build();

            Operations.complete(operation);
            return true;

        } catch (Exception e) {
            // Any exception during session setup or the paste is reported as false instead of
            // being thrown.
            return false;
        }
    }
}
