// Stand-in (stubs/) for WorldEdit's ClipboardFormats: only the members BazaarFlux calls.
package com.sk89q.worldedit.extent.clipboard.io;

import java.nio.file.Path;

public final class ClipboardFormats {

    private static final ClipboardFormat SPONGE = new ClipboardFormat();

    private ClipboardFormats() {}

    public static ClipboardFormat findByPath(Path path) {
        return path.getFileName().toString().endsWith(".schem") ? SPONGE : null;
    }
}
