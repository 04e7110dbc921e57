/*
 * Plain data that Gson reads from a schematic's JSON file: room type, paste anchor, size.
 */
package me.valravan.dungeon.placement;

import me.valravan.world.util.schematic.Vector3i;

public class RoomMetadata {
    public String roomType;
    public Vector3i anchor;
    public RotatableBoundingBox boundingBox;
}
