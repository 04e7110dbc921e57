/*
 * Thin wrapper that passes each balance call, keyed by player UUID, straight to EconomyManager and
 * formats the manager's time with DayTime. EconomyModule registers one instance in FluxService so
 * other modules can reach balances.
 */
package me.valravan.economy.api;

import java.util.UUID;

import me.valravan.economy.currency.EconomyManager;
import me.valravan.economy.util.DayTime;

public class EconomyAPI {
    private final EconomyManager eco;

    public EconomyAPI(EconomyManager eco) {
        this.eco = eco;
    }

    public void pay(UUID sender, UUID receiver, double amount) {
        eco.pay(sender, receiver, amount);
    }

    public double getMoney(UUID uuid) {
        return eco.getMoney(uuid);
    }

    public void setMoney(UUID uuid, double amount) {
        eco.setMoney(uuid, amount);
    }

    public void addMoney(UUID uuid, double amount) {
        eco.addMoney(uuid, amount);
    }

    public void removeMoney(UUID uuid, double amount) {
        eco.removeMoney(uuid, amount);
    }

    public String getFormattedTime() {
        return DayTime.formatMcTime(eco.getTime());
    }

    /**
     * Hands out the wrapped manager itself, which bypasses this wrapper.
     */
    public EconomyManager getManager() {
        return eco;
    }
}
