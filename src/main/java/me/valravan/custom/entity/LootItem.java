/*
 * One possible drop: an item template with a percentage chance and an inclusive amount range that
 * defaults to 1 to 1.
 */
package me.valravan.custom.entity;

import java.util.Random;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class LootItem {
    private ItemStack item;
    private int min = 1;
    private int max = 1;
    private double dropChance;
    private static Random random = new Random();

    public LootItem(ItemStack item, double dropChance) {
        this.item = item;
        this.dropChance = dropChance;
    }

    public LootItem(ItemStack item, int min, int max, double dropChance) {
        this.item = item;
        this.min = min;
        this.max = max;
        this.dropChance = dropChance;
    }

    public void tryDropItem(Location loc) {
        // dropChance is a percent, so 20.0 drops about one time in five.
        if (Math.random() * 100 > dropChance) return;
        // The amount is uniform in [min, max], so min 1 and max 3 gives nextInt(3)+1. max must be
        // at least min, or nextInt throws.
        int amount = random.nextInt(max-min+1)+min;
        if (amount <= 0) return;
        ItemStack item = this.item.clone();
        item.setAmount(amount);
        loc.getWorld().dropItem(loc, item);
    }
}
