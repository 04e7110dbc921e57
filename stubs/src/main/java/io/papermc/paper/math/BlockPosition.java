// Stand-in (stubs/) for Paper's io.papermc.paper.math.BlockPosition: only the members BazaarFlux calls.
package io.papermc.paper.math;

public class BlockPosition extends Position
{
    BlockPosition(int x, int y, int z)
    {
        super(x, y, z);
    }
}
