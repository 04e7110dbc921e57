/*
 * Named connection shapes; these constants carry no data or behaviour themselves.
 */
package me.valravan.dungeon.generation;

public enum ConnectionType {

  STRAIGHT,
  TURN_LEFT,

  T,

  SINGLE,

  HUB

}
