// Stand-in (stubs/) for WorldEdit's ClipboardHolder: only the members BazaarFlux calls.
package com.sk89q.worldedit.session;

import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.math.transform.AffineTransform;

public class ClipboardHolder {

    private final Clipboard clipboard;
    private AffineTransform transform = new AffineTransform();

    public ClipboardHolder(Clipboard clipboard) {
        this.clipboard = clipboard;
    }

    public AffineTransform getTransform() {
        return transform;
    }

    public void setTransform(AffineTransform transform) {
        this.transform = transform;
    }

    public PasteBuilder createPaste(EditSession session) {
        return new PasteBuilder(clipboard, transform, session);
    }
}
