/*
 * Holds every custom enchantment in one static list shared across the program, and getEnchantments
 * returns that same live list rather than a copy.
 */
package me.valravan.custom.enchantment;

import java.util.ArrayList;
import java.util.List;

public class EnchantmentRegistry {
    private static final List<CustomEnchantment> enchantments = new ArrayList<>();

    public static void add(CustomEnchantment enchantment) {
        enchantments.add(enchantment);
    }

    public static List<CustomEnchantment> getEnchantments() {
        return enchantments;
    }
}
