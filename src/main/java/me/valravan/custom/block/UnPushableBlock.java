/*
 * Declares an empty block type with no fields or methods.
 */
package me.valravan.custom.block;

public class UnPushableBlock {
}
