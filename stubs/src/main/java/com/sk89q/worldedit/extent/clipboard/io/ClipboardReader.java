// Stand-in (stubs/) for WorldEdit's ClipboardReader (Sponge schematic v1-v3): only the members BazaarFlux calls.
package com.sk89q.worldedit.extent.clipboard.io;

import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.math.BlockVector3;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;

/**
 * WorldEdit's ClipboardReader is an interface with format-specific readers; this stub is a class
 * that parses Sponge schematics itself.
 */
public class ClipboardReader implements Closeable {

    private final InputStream in;

    ClipboardReader(InputStream in) {
        this.in = in;
    }

    /**
     * Only block states are read; the file's block entities, entities and biomes are ignored,
     * unlike WorldEdit's readers.
     */
    public Clipboard read() throws IOException {
        CompoundBinaryTag root = BinaryTagIO.unlimitedReader().read(in, BinaryTagIO.Compression.GZIP);
        CompoundBinaryTag s = root.get("Schematic") instanceof CompoundBinaryTag inner ? inner : root;
        BlockVector3 size = BlockVector3.at(s.getShort("Width") & 0xFFFF, s.getShort("Height") & 0xFFFF,
                s.getShort("Length") & 0xFFFF);
        BlockVector3 offset = vector(s.getIntArray("Offset", new int[3]));
        CompoundBinaryTag palette;
        byte[] data;
        BlockVector3 origin;
        BlockVector3 min;
        if (s.getInt("Version") >= 3) {
            // v3: Offset is the minimum point relative to the origin (WorldEdit keeps the origin in its metadata)
            CompoundBinaryTag blocks = s.getCompound("Blocks");
            palette = blocks.getCompound("Palette");
            data = blocks.getByteArray("Data");
            origin = vector(s.getCompound("Metadata").getCompound("WorldEdit").getIntArray("Origin", new int[3]));
            min = origin.add(offset);
        } else {
            // v1/v2 as WorldEdit writes them: Offset is the minimum point, WEOffset the minimum relative to the origin
            palette = s.getCompound("Palette");
            data = s.getByteArray("BlockData");
            CompoundBinaryTag meta = s.getCompound("Metadata");
            min = offset;
            origin = min.subtract(BlockVector3.at(meta.getInt("WEOffsetX"), meta.getInt("WEOffsetY"), meta.getInt("WEOffsetZ")));
        }
        String[] names = new String[palette.size()];
        for (String key : palette.keySet()) {
            int id = palette.getInt(key);
            if (id >= names.length) names = java.util.Arrays.copyOf(names, id + 1);
            names[id] = key;
        }
        String[] states = new String[size.x() * size.y() * size.z()];
        int pos = 0;
        for (int i = 0; i < states.length; i++) {
            int value = 0, shift = 0, b;
            do {
                b = data[pos++];
                value |= (b & 0x7F) << shift;
                shift += 7;
            } while ((b & 0x80) != 0);
            states[i] = names[value] == null ? "minecraft:air" : names[value];
        }
        return new Clipboard(origin, min, size, states);
    }

    private static BlockVector3 vector(int[] a) {
        return a.length < 3 ? BlockVector3.at(0, 0, 0) : BlockVector3.at(a[0], a[1], a[2]);
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
