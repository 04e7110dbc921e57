// Stand-in (stubs/) for Bukkit's EntityEquipment: only the members BazaarFlux calls.
package org.bukkit.inventory;

import org.bukkit.entity.LivingEntity;

/** Equipment of a non-player living entity; drop chances are accepted and ignored. */
public class EntityEquipment {

    private ItemStack[] armor = new ItemStack[4];
    private ItemStack mainHand;

    public EntityEquipment(LivingEntity holder) {
    }

    public void setArmorContents(ItemStack[] items) {
        armor = new ItemStack[4];
        for (int i = 0; i < 4 && i < items.length; i++) armor[i] = items[i] == null ? null : items[i].clone();
    }

    public void setHelmet(ItemStack item) {
        armor[3] = item == null ? null : item.clone();
    }

    public void setItemInMainHand(ItemStack item) {
        mainHand = item == null ? null : item.clone();
    }

    public void setHelmetDropChance(float chance) {
    }

    public void setChestplateDropChance(float chance) {
    }

    public void setLeggingsDropChance(float chance) {
    }

    public void setBootsDropChance(float chance) {
    }

    public void setItemInMainHandDropChance(float chance) {
    }
}
