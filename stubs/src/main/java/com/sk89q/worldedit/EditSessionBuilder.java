// Stand-in (stubs/) for WorldEdit's EditSessionBuilder: only the members BazaarFlux calls.
package com.sk89q.worldedit;

import com.sk89q.worldedit.world.World;

public final class EditSessionBuilder {

    private World world;

    EditSessionBuilder() {}

    public EditSessionBuilder world(World world) {
        this.world = world;
        return this;
    }

    public EditSession build() {
        return new EditSession(world);
    }
}
