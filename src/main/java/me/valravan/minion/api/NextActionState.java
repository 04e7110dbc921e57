/*
 * Which of two actions a minion performs next: placing or breaking.
 */
package me.valravan.minion.api;

public enum NextActionState 
{
	PLACING,
	BREAKING
}
