// Stand-in (stubs/) for Bukkit's org.bukkit.util.RayTraceResult: only the members BazaarFlux calls.
package org.bukkit.util;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public class RayTraceResult
{
    private final Vector hitPosition;
    private final Block hitBlock;
    private final BlockFace hitBlockFace;

    public RayTraceResult(Vector hitPosition, Block hitBlock, BlockFace hitBlockFace)
    {
        // This stores the vector as given, whereas Bukkit copies it and rejects null.
        this.hitPosition = hitPosition;
        this.hitBlock = hitBlock;
        this.hitBlockFace = hitBlockFace;
    }

    public Vector getHitPosition() { return hitPosition.clone(); }
    public Block getHitBlock() { return hitBlock; }
    public BlockFace getHitBlockFace() { return hitBlockFace; }
}
