// Stand-in (stubs/) for Bukkit's org.bukkit.entity.Display: only the members BazaarFlux calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.util.Transformation;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Display extends Entity
{
    /**
     * Only FIXED exists in this stub; Bukkit also has VERTICAL, HORIZONTAL and CENTER.
     */
    public enum Billboard { FIXED }

    private Billboard billboard = Billboard.FIXED;
    private int interpolationDuration, interpolationDelay;
    private Transformation transformation = new Transformation(new Vector3f(), new Quaternionf(), new Vector3f(1, 1, 1), new Quaternionf());

    protected Display(EntityType type, Location location)
    {
        super(type, UUID.randomUUID(), location);
    }

    public void setBillboard(Billboard billboard) { this.billboard = billboard; }
    public void setInterpolationDuration(int ticks) { interpolationDuration = ticks; }
    public void setInterpolationDelay(int ticks) { interpolationDelay = ticks; }

    /** A copy, as on Paper: change it and set it back. */
    public Transformation getTransformation() { return copy(transformation); }
    public void setTransformation(Transformation t) { transformation = copy(t); }

    private static Transformation copy(Transformation t)
    {
        return new Transformation(new Vector3f(t.getTranslation()), new Quaternionf(t.getLeftRotation()),
                new Vector3f(t.getScale()), new Quaternionf(t.getRightRotation()));
    }
}
