// Stand-in (stubs/) for WorldEdit's Operations: only the members BazaarFlux calls.
package com.sk89q.worldedit.function.operation;

public final class Operations {

    private Operations() {}

    public static void complete(Operation operation) {
        operation.work.run();
    }
}
