// Stand-in (stubs/) for WorldEdit's PasteBuilder: only the members BazaarFlux calls.
package com.sk89q.worldedit.session;

import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.function.operation.Operation;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.math.transform.AffineTransform;

public class PasteBuilder {

    private final Clipboard clipboard;
    private final AffineTransform transform;
    private final EditSession session;
    private BlockVector3 to = BlockVector3.at(0, 0, 0);
    private boolean ignoreAirBlocks;

    PasteBuilder(Clipboard clipboard, AffineTransform transform, EditSession session) {
        this.clipboard = clipboard;
        this.transform = transform;
        this.session = session;
    }

    public PasteBuilder to(BlockVector3 to) {
        this.to = to;
        return this;
    }

    public PasteBuilder ignoreAirBlocks(boolean ignoreAirBlocks) {
        this.ignoreAirBlocks = ignoreAirBlocks;
        return this;
    }

    /** Each block goes to {@code to + transform(position - origin)}: the clipboard turns about its origin. */
    public Operation build() {
        return new Operation(() -> {
            BlockVector3 size = clipboard.getDimensions();
            BlockVector3 rel = clipboard.getMinimumPoint().subtract(clipboard.getOrigin());
            for (int y = 0; y < size.y(); y++)
                for (int z = 0; z < size.z(); z++)
                    for (int x = 0; x < size.x(); x++) {
                        String state = clipboard.getBlock(x, y, z);
                        if (ignoreAirBlocks && EditSession.isAir(state)) continue;
                        BlockVector3 p = to.add(transform.apply(rel.add(BlockVector3.at(x, y, z))));
                        // The state string is written unchanged even under rotation; WorldEdit
                        // also turns directional properties such as facing.
                        session.setBlock(p.x(), p.y(), p.z(), state);
                    }
        });
    }
}
