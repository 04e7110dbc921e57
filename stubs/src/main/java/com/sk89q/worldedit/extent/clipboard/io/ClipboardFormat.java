// Stand-in (stubs/) for WorldEdit's ClipboardFormat (Sponge schematic only): only the members BazaarFlux calls.
package com.sk89q.worldedit.extent.clipboard.io;

import java.io.InputStream;

public class ClipboardFormat {

    ClipboardFormat() {}

    public ClipboardReader getReader(InputStream in) {
        return new ClipboardReader(in);
    }
}
