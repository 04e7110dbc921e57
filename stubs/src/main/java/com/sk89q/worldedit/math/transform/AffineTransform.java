// Stand-in (stubs/) for WorldEdit's AffineTransform (rotations about Y only): only the members BazaarFlux calls.
package com.sk89q.worldedit.math.transform;

import com.sk89q.worldedit.math.BlockVector3;

public class AffineTransform {

    // x' = m00*x + m02*z, z' = m20*x + m22*z (y is unchanged)
    private final double m00, m02, m20, m22;

    public AffineTransform() {
        this(1, 0, 0, 1);
    }

    private AffineTransform(double m00, double m02, double m20, double m22) {
        this.m00 = m00;
        this.m02 = m02;
        this.m20 = m20;
        this.m22 = m22;
    }

    /** As WorldEdit: positive degrees turn counter-clockwise seen from above (east to north). */
    public AffineTransform rotateY(double theta) {
        double r = Math.toRadians(theta), c = Math.cos(r), s = Math.sin(r);
        return multiply(this, new AffineTransform(c, s, -s, c));
    }

    /** This transform first, then {@code other}. */
    public AffineTransform combine(AffineTransform other) {
        return multiply(other, this);
    }

    private static AffineTransform multiply(AffineTransform a, AffineTransform b) {
        return new AffineTransform(a.m00 * b.m00 + a.m02 * b.m20, a.m00 * b.m02 + a.m02 * b.m22,
                a.m20 * b.m00 + a.m22 * b.m20, a.m20 * b.m02 + a.m22 * b.m22);
    }

    public BlockVector3 apply(BlockVector3 v) {
        return BlockVector3.at((int) Math.round(m00 * v.x() + m02 * v.z()), v.y(),
                (int) Math.round(m20 * v.x() + m22 * v.z()));
    }
}
