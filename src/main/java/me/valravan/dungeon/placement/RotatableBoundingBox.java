package me.valravan.dungeon.placement;

import me.valravan.world.util.schematic.Rotation;

import org.bukkit.util.BoundingBox;

/**
 * A rotation-aware bounding box that stores room dimensions and
 * can produce a rotated {@link BoundingBox} for a given {@link Rotation}.
 */
public class RotatableBoundingBox {

    public int width;
    public int height;
    public int depth;

    /**
     * Returns a bounding box sized for the given rotation.
     * At 90/270 degrees X and Z axes are swapped, so width and depth
     * are also swapped in the resulting box.
     *
     * @param rotation The rotation to apply
     * @return A BoundingBox with dimensions matching the rotated room
     */
    public BoundingBox rotated(Rotation rotation) {
        // A quarter turn swaps the X and Z extents. For example, width 5 and depth 9 at
        // CLOCKWISE_90 give a 9 x height x 5 box. The box always starts at the origin, so callers
        // shift it into place.
        return switch (rotation) {
            case CLOCKWISE_90, CLOCKWISE_270 ->
                    new BoundingBox(0, 0, 0, depth, height, width);

            // Every other rotation keeps the footprint unchanged.
            default -> new BoundingBox(0, 0, 0, width, height, depth);
        };
    }
}
