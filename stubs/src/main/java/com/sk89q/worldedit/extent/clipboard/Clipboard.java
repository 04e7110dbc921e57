// Stand-in (stubs/) for WorldEdit's Clipboard: only the members BazaarFlux calls.
package com.sk89q.worldedit.extent.clipboard;

import com.sk89q.worldedit.math.BlockVector3;

public class Clipboard {

    private final BlockVector3 origin;
    private final BlockVector3 min;
    private final BlockVector3 size;
    private final String[] states;

    /** Stand-in internal: states indexed x + z*width + y*width*length, as in a Sponge schematic. */
    public Clipboard(BlockVector3 origin, BlockVector3 min, BlockVector3 size, String[] states) {
        this.origin = origin;
        this.min = min;
        this.size = size;
        this.states = states;
    }

    public BlockVector3 getOrigin() {
        return origin;
    }

    public BlockVector3 getMinimumPoint() {
        return min;
    }

    public BlockVector3 getDimensions() {
        return size;
    }

    /** Stand-in internal: the block state string at a position relative to the minimum point. */
    public String getBlock(int x, int y, int z) {
        return states[x + z * size.x() + y * size.x() * size.z()];
    }
}
