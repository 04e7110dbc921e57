/*
 * Holds a minion's mutable runtime state: the epoch-millisecond time of its last action, which is
 * zero until first set.
 */
package me.valravan.minion.runtime;

public class MinionState {

    private long lastActionTimestamp;

    public long getLastActionTimestamp() {
        return lastActionTimestamp;
    }

    public void setLastActionTimestamp(long lastActionTimestamp) {
        this.lastActionTimestamp = lastActionTimestamp;
    }
}
