/*
 * Shows a 36-slot shop with one button per entry in the economy's ItemValues. Clicking a button
 * sells every plain stack of that material from the player's inventory for its listed price.
 * Selling credits the player through EconomyAPI and then rebuilds the content, so the counts in
 * the lore are refreshed.
 */
package me.valravan.economy.shop;

import java.util.Map;

import me.valravan.economy.api.EconomyAPI;
import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.util.gui.InventoryGUI;
import me.valravan.fluxapi.util.itemdesign.ItemOptions;
import me.valravan.fluxapi.util.itemdesign.LoreDesigner;
import me.valravan.util.StringUtil;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ShopGUI extends InventoryGUI {

    private final Player player;

    public ShopGUI(Player player) {
        super("Shop", 36, player);
        this.player = player;
    }

    @Override
    public void buildContent() {
        // Items fill the inner seven columns of rows two and three, which are slots 10 to 16 and
        // 19 to 25.
        int slot = 10;
        for (Map.Entry<Material, Double> entry : economy().getManager().getItemValues().getValues().entrySet()) {
            // At most 14 materials fit, and any further entries are not shown.
            if (slot > 25) break;
            Material material = entry.getKey();
            setItemWithClickAction(slot, createItem(material, entry.getValue()), (p, click) -> sell(p, material));
            // After column 7 the slot jumps by 3 to skip the border. For example, 16 % 9 = 7 gives
            // 19, and 25 leads to 28, which ends the loop.
            slot += slot % 9 == 7 ? 3 : 1;
        }
        // The background is filled after the item buttons are placed.
        fillGlassPaneBackground();
        setBackButton(30);
        setCloseButton(31);
    }

    private ItemStack createItem(Material material, double price) {
        return new ItemOptions(material)
                .setName(Component.text(StringUtil.toCamelCase(material.name()), NamedTextColor.GREEN))
                .setLore(LoreDesigner.createLore("<gray>Price: <gold>" + price + " coins</gold> each<br><gray>In your inventory: <yellow>"
                        + count(player, material, false) + "<br><br><yellow>Click to sell all!"))
                .buildItemStack();
    }

    private void sell(Player p, Material material) {
        int amount = count(p, material, true);
        String name = StringUtil.toCamelCase(material.name());
        if (amount == 0) {
            p.sendMessage(Component.text("You have no " + name + " to sell!", NamedTextColor.RED));
            return;
        }
        // For example, 64 plus 10 cobblestone at 1.0 each gives 74.0 coins.
        double money = amount * economy().getManager().getItemValues().getValue(material);
        economy().addMoney(p.getUniqueId(), money);
        // Stacks are emptied directly with setAmount, so the client is told to refresh its view of
        // the inventory.
        p.updateInventory();
        p.sendMessage(Component.text("Sold " + amount + "x " + name + " for " + money + " coins.", NamedTextColor.GREEN));
        update();
    }

    /** Counts the plain stacks of a material in the inventory, taking them out if asked. */
    private int count(Player p, Material material, boolean take) {
        // isSimilar against a plain stack means only items with no custom meta are counted.
        // Renamed, enchanted or marked items are never sold.
        ItemStack plain = new ItemStack(material);
        int amount = 0;
        for (ItemStack stack : p.getInventory().getContents()) {
            if (stack != null && stack.isSimilar(plain)) {
                amount += stack.getAmount();
                // When take is true, each matching stack is emptied while it is counted, so the
                // number returned is exactly what was removed.
                if (take) stack.setAmount(0);
            }
        }
        return amount;
    }

    private EconomyAPI economy() {
        return FluxService.get(EconomyAPI.class);
    }

    @Override
    public void update() {
        buildContent();
    }
}
