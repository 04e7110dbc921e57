// Stand-in (stubs/) for WorldEdit's WorldEdit: only the members BazaarFlux calls.
package com.sk89q.worldedit;

public final class WorldEdit {

    private static final WorldEdit INSTANCE = new WorldEdit();

    private WorldEdit() {}

    public static WorldEdit getInstance() {
        return INSTANCE;
    }

    public EditSessionBuilder newEditSessionBuilder() {
        return new EditSessionBuilder();
    }
}
