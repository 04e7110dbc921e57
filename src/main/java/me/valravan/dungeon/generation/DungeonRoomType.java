/*
 * Labels the kinds of room a generated dungeon can contain.
 */
package me.valravan.dungeon.generation;

public enum DungeonRoomType {

  START,
  FAIRY,
  PUZZLE,
  MINIBOSS,
  TRAP,
  BLOOD,
  REGULAR

}
