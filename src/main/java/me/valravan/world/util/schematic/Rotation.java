/*
 * Maps quarter turns to WorldEdit Y-axis transforms; the clockwise constants pass the
 * complementary angle, so CLOCKWISE_90 passes 270 to rotateY.
 */
package me.valravan.world.util.schematic;

import com.sk89q.worldedit.math.transform.AffineTransform;

public enum Rotation {
    NONE(0),
    CLOCKWISE_90(270),
    CLOCKWISE_180(180),
    CLOCKWISE_270(90);

    private final int degrees;

    Rotation(int degrees) {
        this.degrees = degrees;
    }

    public AffineTransform toTransform() {
        return new AffineTransform().rotateY(degrees);
    }
}
