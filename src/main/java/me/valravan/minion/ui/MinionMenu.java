/*
 * Builds the 54-slot chest menu for one placed minion, plus two nested menus for it. buildContent
 * lays out a glass background, an info copy of the minion's helmet item, and two stat items that
 * compare the current level with the next entry of the registry's level table. It also places
 * buttons for collecting, quick-upgrading, opening settings and picking up the minion, and a
 * 15-slot grid mirroring the minion's collected resources. Click handlers act on the PlacedMinion
 * held in the field, and update() and updateDisplay both rebuild the whole layout, so each redraw
 * re-reads the minion's current state.
 */
package me.valravan.minion.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.util.UnItalic;
import me.valravan.fluxapi.util.gui.InventoryGUI;
import me.valravan.fluxapi.util.gui.InventoryManager;
import me.valravan.main.BazaarFlux;
import me.valravan.minion.api.MinionLevelData;
import me.valravan.minion.manager.MinionManager;
import me.valravan.minion.registry.MinionRegistry;
import me.valravan.minion.runtime.PlacedMinion;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class MinionMenu extends InventoryGUI implements InventoryGUI.AutoCloseHandler {

    /**
     * The minion every button reads and mutates; after a quick upgrade this field still points at
     * the replaced instance, which is why the upgrade handler opens a new MinionMenu instead of
     * redrawing this one.
     */
    private final PlacedMinion minion;

    public MinionMenu(PlacedMinion minion) {
        // The title is the type name and roman level joined by a space, so an upgraded minion gets
        // a new title only through a new menu; 54 means six rows of nine slots, numbered 0 to 53.
        super(minion.getType().getName() + " " + minion.getRomanLevel(), 54);
        this.minion = minion;
    }

    @Override
    public void buildContent() {
        fillGlassPaneBackground();

        // Minion Info Item (helmet item with its own display name and lore)
        ItemStack minionItem = minion.getHelmetItem().clone();
        // The helmet item is cloned so that setting the display name below does not change the
        // stack the minion itself holds and hands back on pickup.
        ItemMeta minionMeta = minionItem.getItemMeta();
        minionMeta.displayName(UnItalic.text(minion.getType().getName() + " " + minion.getRomanLevel()).color(NamedTextColor.BLUE));
        // Lore is read from the original helmet item, so the info item keeps that lore unchanged
        // and only its name is replaced.
        List<Component> minionLore = minion.getHelmetItem().lore();
        minionMeta.lore(minionLore);
        minionItem.setItemMeta(minionMeta);
        setItem(4, minionItem);

        // Next Tier Item
        ItemStack nextTier = buildNextTierItem();
        // Slot 5 sits directly right of the info item in slot 4 in the top row.
        setItemWithClickAction(5 , nextTier, (clicker, click) ->
            clicker.sendMessage("not implemented yet")
        );

        // Resource collection item
        ItemStack collectItem = buildCollectResourcesItem();
        setItemWithClickAction(48,  collectItem, (clicker, click) -> {
            minion.pickupAllItems();
        });

        // Quick-Upgrade item
        ItemStack upgradeItem = buildQuickUpgradeItem();
        setItemWithClickAction(50, upgradeItem, (clicker, click) -> {
            // The plugin is looked up at click time and is passed both to getUpgrade and to
            // startAndRegister for the replacement.
            JavaPlugin plugin = FluxService.get(BazaarFlux.class);
            PlacedMinion newMinion = minion.getUpgrade(plugin);

            // A null upgrade is treated as already being at the highest tier.
            if (newMinion != null) {
                // The current instance is stopped and unregistered before its replacement is
                // started and registered, then the menu is reopened on newMinion.
                MinionManager.stopAndUnregister(minion);
                MinionManager.startAndRegister(newMinion, plugin);
                InventoryManager.openFor(clicker, new MinionMenu(newMinion));
            } else {
                clicker.sendMessage("§cAlready at max tier.");
            }
        });

        // Fuel
        ItemStack fuelItem = buildFuelSlot();
        // Placed without a click action, so the fuel pane is display-only.
        setItem(19, fuelItem);

        // Minion Settings
        ItemStack settingsItem = buildSettingsItem();
        // The settings menu's back arrow builds a new MinionMenu rather than returning to this
        // instance.
        setItemWithClickAction(3, settingsItem, (clicker, click) ->
                new MinionSettingsMenu(minion).open(clicker)
        );

        // Pickup minion
        ItemStack pickupMinionItem = buildPickupMinionItem();
        setItemWithClickAction(53, pickupMinionItem, (clicker, click) -> {
            // The menu is closed first, before any items are handed out or dropped.
            InventoryManager.close(clicker.getUniqueId());
            // what does not fit into the inventory is dropped at the player's feet
            clicker.getInventory().addItem(minion.getHelmetItem()).values().forEach(left -> clicker.getWorld().dropItem(clicker.getLocation(), left));
            minion.pickupAllItems();
            // Whatever is still in storage after pickupAllItems is dropped at the player's feet;
            // null entries are empty storage slots and are skipped.
            for (ItemStack left : minion.getCollectedResources()) if (left != null) clicker.getWorld().dropItem(clicker.getLocation(), left);
            // The minion is unregistered only after its helmet item and resources have been
            // recovered.
            MinionManager.stopAndUnregister(minion);
            clicker.sendMessage(Component.text("Removed Minion!", NamedTextColor.RED));
        });

        // For the actual basic inventory display
        int[] displaySlots = {
                21, 22, 23, 24, 25,   // top row
                30, 31, 32, 33, 34,   // middle row
                39, 40, 41, 42, 43    // bottom row
        };
        // Index i of this array is shown in displaySlots[i]; for example index 7 lands in slot 32,
        // the centre of the middle row.
        ItemStack[] resources = minion.getCollectedResources();
        // One locked-pane stack is built once and reused for every slot without a matching
        // resource index.
        ItemStack lockedStorage = buildLockedSlot();

        for (int i = 0; i < displaySlots.length; i++) {
            // A null array locks all 15 slots, and a 5-element array fills only the top row and
            // locks the other 10; entries past index 14 have no display slot.
            if (resources != null && i < resources.length) {
                int finalI = i; // effectively final copy for the lambda

                setItemWithClickAction(
                        displaySlots[i],
                        resources[i],
                        (clicker, click) ->  {
                            // Takes just the stack at this index, then rebuilds the whole layout
                            // so the grid matches the remaining storage.
                            minion.pickupItem(finalI);
                            updateDisplay(clicker);
                });
            } else {
                setItem(displaySlots[i], lockedStorage);
            }
        }
    }

    /**
     * White pane named "Locked Storage" with italics stripped, shown in grid slots that have no
     * resource index.
     */
    private ItemStack buildLockedSlot() {
        ItemStack lockedStorage = new ItemStack(Material.WHITE_STAINED_GLASS_PANE);
        ItemMeta lockedStorageMeta = lockedStorage.getItemMeta();
        lockedStorageMeta.displayName(Component.text("Locked Storage", NamedTextColor.RED));
        lockedStorage.setItemMeta(UnItalic.removeItalicFromMeta(lockedStorageMeta));
        return lockedStorage;
    }

    /**
     * Redstone-torch item whose click, set in buildContent, opens the settings menu.
     */
    private ItemStack buildSettingsItem() {
        ItemStack settingsItem = new ItemStack(Material.REDSTONE_TORCH);
        ItemMeta settingsMeta = settingsItem.getItemMeta();
        settingsMeta.displayName(Component.text("§aMinion Settings"));

        List<Component> settingsLore = new ArrayList<>();
        settingsLore.add(Component.text("§7Configure how this"));
        settingsLore.add(Component.text("§7minion behaves!"));

        settingsMeta.lore(settingsLore);

        settingsItem.setItemMeta(settingsMeta);

        return settingsItem;
    }

    /**
     * Fuel lore is fixed text: no fuel state is read from the minion, so "Current Fuel" always
     * reads None.
     */
    private ItemStack buildFuelSlot() {
        ItemStack fuelItem = new ItemStack(Material.ORANGE_STAINED_GLASS_PANE);
        ItemMeta fuelMeta = fuelItem.getItemMeta();
        fuelMeta.displayName(Component.text("§aFuel"));

        List<Component> fuelLore = new ArrayList<>();
        fuelLore.add(Component.text("§7Increase the speed of your"));
        fuelLore.add(Component.text("§7minion by adding minion fuel"));
        fuelLore.add(Component.text("§7items here."));
        fuelLore.add(Component.text(""));
        fuelLore.add(Component.text("§cNote: §7You cant take fuel "));
        fuelLore.add(Component.text("§7back out after you place it "));
        fuelLore.add(Component.text("§7here!"));
        fuelLore.add(Component.text("§7Current Fuel: §eNone"));

        fuelMeta.lore(fuelLore);

        fuelItem.setItemMeta(fuelMeta);

        return fuelItem;
    }

    /**
     * Diamond button showing the same speed and storage comparison as the next-tier item, both
     * driven by getNextLevelData.
     */
    private ItemStack buildQuickUpgradeItem() {
        ItemStack upgradeItem = new ItemStack(Material.DIAMOND);
        ItemMeta upgradeMeta = upgradeItem.getItemMeta();
        upgradeMeta.displayName(Component.text("Quick-Upgrade your Minion", NamedTextColor.GREEN));

        List<Component> upgradeLore = new ArrayList<>();
        upgradeLore.add(Component.text("Click here to upgrade your", NamedTextColor.GRAY));
        upgradeLore.add(Component.text("minion to the next tier.", NamedTextColor.GRAY));
        upgradeLore.add(Component.text(""));

        MinionLevelData nextLevel = getNextLevelData();

        // Speed information
        // Show the change only if a next tier exists and its speed differs
        if (nextLevel != null && !nextLevel.getTimeBetweenActions().equals(minion.getSpeedAsString())) {
            upgradeLore.add(Component.text("Time Between Actions: ", NamedTextColor.GRAY)
                    .append(Component.text(minion.getSpeedAsString() + " ➜ ", NamedTextColor.DARK_GRAY))
                    .append(Component.text(nextLevel.getTimeBetweenActions(), NamedTextColor.GREEN)));
        } else {
            upgradeLore.add(Component.text("Time Between Actions: ", NamedTextColor.GRAY)
                    .append(Component.text(minion.getSpeedAsString(), NamedTextColor.GREEN)));
        }

        // Storage information
        // Show the change only if a next tier exists and its storage differs
        if (nextLevel != null && nextLevel.getMaxStorageItems() != minion.getMaxStorageItems()) {
            upgradeLore.add(Component.text("Max Storage: ", NamedTextColor.GRAY)
                    .append(Component.text(minion.getMaxStorageItems() + " ➜ ", NamedTextColor.DARK_GRAY))
                    .append(Component.text(nextLevel.getMaxStorageItems(), NamedTextColor.YELLOW)));
        } else {
            upgradeLore.add(Component.text("Max Storage: ", NamedTextColor.GRAY)
                    .append(Component.text(minion.getMaxStorageItems(), NamedTextColor.YELLOW)));
        }

        upgradeMeta.lore(upgradeLore);
        // The lore is built first, so italic removal is applied to the meta carrying both name and
        // lore.
        upgradeItem.setItemMeta(UnItalic.removeItalicFromMeta(upgradeMeta));
        return upgradeItem;
    }

    private ItemStack buildPickupMinionItem() {
        // Bedrock button for slot 53, the bottom-right corner, whose handler returns the minion
        // and stops it.
        ItemStack pickupItem = new ItemStack(Material.BEDROCK);
        ItemMeta pickupMeta = pickupItem.getItemMeta();
        pickupMeta.displayName(Component.text("§cPickup Minion"));

        List<Component> pickupLore = new ArrayList<>();
        pickupLore.add(Component.text("§7Click to pickup this"));
        pickupLore.add(Component.text("§7minion and all its"));
        pickupLore.add(Component.text("§7upgrades!"));
        pickupLore.add(Component.text(""));
        pickupLore.add(Component.text("§cWarning: This will"));
        pickupLore.add(Component.text("§cstop the minion!"));

        pickupMeta.lore(pickupLore);
        pickupItem.setItemMeta(pickupMeta);

        return pickupItem;
    }

    /**
     * Chest button for slot 48 whose handler calls pickupAllItems for every stored stack.
     */
    private ItemStack buildCollectResourcesItem() {
        ItemStack collectItem = new ItemStack(Material.CHEST);
        ItemMeta collectMeta = collectItem.getItemMeta();
        collectMeta.displayName(Component.text("§aCollect All"));

        List<Component> collectLore = new ArrayList<>();
        collectLore.add(Component.text("Click to collect all", NamedTextColor.GRAY));
        collectLore.add(Component.text("resources from this", NamedTextColor.GRAY));
        collectLore.add(Component.text("minion!", NamedTextColor.GRAY));

        collectMeta.lore(collectLore);
        collectItem.setItemMeta(UnItalic.removeItalicFromMeta(collectMeta));
        return collectItem;
    }

    /**
     * Gold-ingot item for slot 5 that repeats the stat comparison of the quick-upgrade item.
     */
    private ItemStack buildNextTierItem() {
        ItemStack nextTier = new ItemStack(Material.GOLD_INGOT);
        ItemMeta nextTierItemMeta = nextTier.getItemMeta();
        nextTierItemMeta.displayName(Component.text("Next tier info", NamedTextColor.GREEN));

        List<Component> nextTierLore = new ArrayList<>();
        nextTierLore.add(Component.text("View the items required to", NamedTextColor.GRAY));
        nextTierLore.add(Component.text("upgrade this minion to the next", NamedTextColor.GRAY));
        nextTierLore.add(Component.text("tier.", NamedTextColor.GRAY));
        nextTierLore.add(Component.text(""));

        // Display minion stats information
        MinionLevelData nextLevel = getNextLevelData();

        // Speed information
        // Show the change only if a next tier exists and its speed differs
        if (nextLevel != null && !nextLevel.getTimeBetweenActions().equals(minion.getSpeedAsString())) {
            nextTierLore.add(Component.text("Time Between Actions: ", NamedTextColor.GRAY)
                    .append(Component.text(minion.getSpeedAsString() + " ➜ ", NamedTextColor.DARK_GRAY))
                    .append(Component.text(nextLevel.getTimeBetweenActions(), NamedTextColor.GREEN)));
        } else {
            nextTierLore.add(Component.text("Time Between Actions: ", NamedTextColor.GRAY)
                    .append(Component.text(minion.getSpeedAsString(), NamedTextColor.GREEN)));
        }

        // Storage information
        // Show the change only if a next tier exists and its storage differs
        if (nextLevel != null && nextLevel.getMaxStorageItems() != minion.getMaxStorageItems()) {
            nextTierLore.add(Component.text("Max Storage: ", NamedTextColor.GRAY)
                    .append(Component.text(minion.getMaxStorageItems() + " ➜ ", NamedTextColor.DARK_GRAY))
                    .append(Component.text(nextLevel.getMaxStorageItems(), NamedTextColor.YELLOW)));
        } else {
            nextTierLore.add(Component.text("Max Storage: ", NamedTextColor.GRAY)
                    .append(Component.text(minion.getMaxStorageItems(), NamedTextColor.YELLOW)));
        }

        nextTierItemMeta.lore(nextTierLore);
        nextTier.setItemMeta(UnItalic.removeItalicFromMeta(nextTierItemMeta));
        return nextTier;
    }

    @Override
    public void onClosedByPlayer(Player player) {
    }

    @Override
    public void update() {
        buildContent();
    }

    /**
     * Looks up the type's registry entry by id and asks its level table for level + 1; both stat
     * builders read a null result as no higher tier.
     */
    private MinionLevelData getNextLevelData() {
        return MinionRegistry.get(minion.getType().getId())
                .getLevelTable()
                .get(minion.getLevel() + 1);
    }

    /**
     * Rebuilds the layout and then resends the inventory so the player's client shows the changed
     * slots.
     */
    private void updateDisplay(Player player){
        buildContent();
        player.updateInventory();
    }

    /**
     * Exposes only the shown minion's id, delegated to the held minion.
     */
    public UUID getMinionId() {
        return minion.getMinionId();
    }

    // Local Storage menu itself
    private static class MinionStorageMenu extends InventoryGUI {
        /**
         * Storage menu state: only the minion, which is passed on to the MinionMenu opened by the
         * back arrow.
         */
        private final PlacedMinion minion;

        public MinionStorageMenu(PlacedMinion minion) {
            super(minion.getType().getName() + " Storage", 54);
            this.minion = minion;
        }

        @Override
        public void buildContent() {
            // The gray background covers all 54 slots before the back arrow is placed over slot
            // 49, bottom-row centre.
            fillBackground(Material.GRAY_STAINED_GLASS_PANE, " ");

            // arrow item that goes back to main menu
            ItemStack backItem = new ItemStack(Material.ARROW);
            ItemMeta backMeta = backItem.getItemMeta();
            backMeta.displayName(Component.text("Go Back", NamedTextColor.RED));
            backItem.setItemMeta(backMeta);

            // Going back builds a new MinionMenu for the same minion, so it shows that minion's
            // current state.
            setItemWithClickAction(49, backItem, (player, click) ->
                    new MinionMenu(minion).open(player)
            );
        }

        @Override
        public void update() {
        }
    }

    // Minion settings
    private static class MinionSettingsMenu extends InventoryGUI {
        /**
         * Settings menu state: the minion handed to the MinionMenu opened by the back arrow.
         */
        private final PlacedMinion minion;

        public MinionSettingsMenu(PlacedMinion minion) {
            // 27 slots means three rows, so slot 22 used below is the centre of the bottom row.
            super(minion.getType().getName() + " Settings", 27);
            this.minion = minion;
        }

        @Override
        public void buildContent() {
            fillBackground(Material.GRAY_STAINED_GLASS_PANE, " ");

            // arrow item that goes back to main menu
            ItemStack backItem = new ItemStack(Material.ARROW);
            ItemMeta backMeta = backItem.getItemMeta();
            backMeta.displayName(Component.text("Go Back", NamedTextColor.RED));
            backItem.setItemMeta(backMeta);

            // Like the storage menu, going back opens a freshly built MinionMenu rather than a
            // stored one.
            setItemWithClickAction(22, backItem, (player, click) ->
                    new MinionMenu(minion).open(player)
            );
        }

        @Override
        public void update() {
        }
    }
}
