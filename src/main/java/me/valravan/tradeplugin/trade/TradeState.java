/*
 * Stages of a trade, from waiting through acceptance to completion or cancellation.
 */
package me.valravan.tradeplugin.trade;

public enum TradeState {
    WAITING,
    ACCEPTED_P1,
    ACCEPTED_P2,
    COMPLETED,
    CANCELLED
}
