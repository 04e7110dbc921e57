/*
 * Integer block coordinates, used as the schematic anchor offset.
 */
package me.valravan.world.util.schematic;

public record Vector3i(int x, int y, int z) {}
