/*
 * Seven constants, ONE through SEVEN, naming the possible dice rewards.
 */
package me.valravan.custom.item.concrete.dice;

public enum DiceReward {

    ONE,
    TWO,
    THREE,
    FOUR,
    FIVE,
    SIX,
    SEVEN
}
