package me.valravan.custom.enchantment.tools;

import me.valravan.custom.enchantment.CustomEnchantment;
import me.valravan.fluxapi.FluxService;
import me.valravan.main.BazaarFlux;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.event.block.BlockBreakEvent;

/** Replants a fully grown crop that is broken with the tool. */
public class ReplenishEnchantment extends CustomEnchantment {

    public ReplenishEnchantment() {
        super("replenish", "Replenish");
    }

    @Override
    public void onBlockBreak(BlockBreakEvent event) {
        Block block = event.getBlock();
        if (!(block.getBlockData() instanceof Ageable crop) || crop.getAge() < crop.getMaximumAge()) return;

        Material type = block.getType();
        // The crop only turns into air after the event, so replant on the next tick
        Bukkit.getScheduler().runTask(FluxService.get(BazaarFlux.class), () -> {
            if (block.getType().isAir()) block.setType(type);
        });
    }
}
