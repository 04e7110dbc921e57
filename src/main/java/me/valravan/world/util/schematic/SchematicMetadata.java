/*
 * Sidecar data for a schematic: a paste anchor and its bounds.
 */
package me.valravan.world.util.schematic;

import org.bukkit.util.BoundingBox;

public record SchematicMetadata(Vector3i anchor, BoundingBox boundingBox) {}
