// Stand-in (stubs/) for WorldEdit's Operation: only the members BazaarFlux calls.
package com.sk89q.worldedit.function.operation;

public class Operation {

    final Runnable work;

    /** Stand-in internal: the work Operations.complete runs. */
    public Operation(Runnable work) {
        this.work = work;
    }
}
