/*
 * Stores player balances in economy/balances.yml, keyed by UUID string. The file is loaded once in
 * the constructor and written again on every change. addMoney, removeMoney and pay all funnel
 * through setMoney, so each change is saved at once. The manager also holds the current ItemValues
 * price table and gives a world-time reading for a clock placeholder.
 */
package me.valravan.economy.currency;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import me.valravan.economy.shop.ItemValues;
import me.valravan.fluxapi.FluxService;
import me.valravan.main.BazaarFlux;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;

public class EconomyManager {

    private final File file;
    private final YamlConfiguration config;
    private ItemValues itemValues = new ItemValues();

    public EconomyManager() {
        file = new File(FluxService.get(BazaarFlux.class).getDataFolder(), "economy/balances.yml");
        config = YamlConfiguration.loadConfiguration(file);
    }

    public void pay(UUID sender, UUID receiver, double amount) {
        // No balance check is made here. The sender is debited and then the receiver is credited,
        // which means two separate saves.
        removeMoney(sender, amount);
        addMoney(receiver, amount);
    }

    public double getMoney(UUID uuid) {
        // A player with no entry reads as 0.0, which is getDouble's default. For example, adding 5
        // to a new player stores 5.0.
        return config.getDouble(uuid.toString());
    }

    public void setMoney(UUID uuid, double amount) {
        config.set(uuid.toString(), amount);
        try {
            config.save(file);
        } catch (IOException e) {
            // A failed save is only printed, and the new value stays in memory until the next
            // successful save.
            e.printStackTrace();
        }
    }

    public void addMoney(UUID uuid, double amount) {
        setMoney(uuid, getMoney(uuid) + amount);
    }

    public void removeMoney(UUID uuid, double amount) {
        setMoney(uuid, getMoney(uuid) - amount);
    }

    /** Time of the main world in ticks, for the clock placeholder. */
    public long getTime() {
        // The first world Bukkit lists is used.
        return Bukkit.getWorlds().getFirst().getTime();
    }

    public ItemValues getItemValues() {
        return itemValues;
    }

    public void setItemValues(ItemValues itemValues) {
        this.itemValues = itemValues;
    }
}
