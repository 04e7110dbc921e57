/*
 * Represents one minion standing in the world. Constructing it spawns a small armor stand wearing
 * leather armor in the given color plus the given helmet, and sizes its storage from the level
 * table. start schedules a MinionTask that calls performAction, which delegates to the type's
 * behavior and stamps the state; stop cancels the task and removes the stand. addItem feeds the
 * MinionInventory, and the pickup methods move its items to the online owner. getUpgrade builds
 * the next-level minion with the same id, location and inventory object.
 */
package me.valravan.minion.runtime;

import java.util.Objects;
import java.util.UUID;

import me.valravan.fluxapi.util.lang.RomanNumbers;
import me.valravan.minion.api.MinionLevelData;
import me.valravan.minion.api.MinionType;
import me.valravan.minion.factory.MinionFactory;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class PlacedMinion {

    private final UUID minionId;
    private final UUID ownerId;

    private final MinionType type;
    private final int level;

    /**
     * Spawned once in the constructor. Its UUID is the key MinionManager registers this minion
     * under.
     */
    private final ArmorStand armorStand;
    private final MinionState state = new MinionState();
    /**
     * The position given at construction; getLocation reports the stand's current location
     * instead.
     */
    private final Location placedLocation;
    private final ItemStack helmetItem;
    private final Color armorColor;
    /**
     * Null until start is called.
     */
    private MinionTask task;
    private MinionInventory inventory;

    public PlacedMinion(UUID minionId, UUID ownerId, MinionType type, int level, Location placedLocation, ItemStack helmetItem, Color armorColor) {
        this.minionId = minionId;
        this.ownerId = ownerId;
        this.type = type;
        this.level = level;
        this.placedLocation = placedLocation;
        // A null helmetItem throws here. The helmet is cloned and set to amount 1 so the worn
        // helmet is a single item, independent of the caller's stack.
        this.helmetItem = helmetItem.clone();
        this.helmetItem.setAmount(1);
        this.armorColor = armorColor;
        // Must run after helmetItem and armorColor are assigned, since createArmorStand reads
        // both. Constructing a minion therefore spawns an entity immediately.
        this.armorStand = createArmorStand();
        // The storage size comes from this level's entry in the type's level table.
        this.inventory = new MinionInventory(type.getLevelTable().get(level).storageSize());
    }

    // --------------------
    // Create ArmorStand
    // --------------------

    private ArmorStand createArmorStand() {

        ItemStack chestplate = new ItemStack(Material.LEATHER_CHESTPLATE);
        LeatherArmorMeta chestMeta =
                (LeatherArmorMeta) chestplate.getItemMeta();
        chestMeta.setColor(armorColor);
        chestplate.setItemMeta(chestMeta);

        ItemStack leggings = new ItemStack(Material.LEATHER_LEGGINGS);
        LeatherArmorMeta leggingsMeta =
                (LeatherArmorMeta) leggings.getItemMeta();
        leggingsMeta.setColor(armorColor);
        leggings.setItemMeta(leggingsMeta);

        ItemStack boots = new ItemStack(Material.LEATHER_BOOTS);
        LeatherArmorMeta bootsMeta =
                (LeatherArmorMeta) boots.getItemMeta();
        bootsMeta.setColor(armorColor);
        boots.setItemMeta(bootsMeta);

        // The spawn consumer configures the stand before it is added to the world.
        return placedLocation.getWorld().spawn(
                placedLocation,
                ArmorStand.class,
                as -> {
                    as.setInvulnerable(true);
                    as.setGravity(false);
                    as.setSmall(true);
                    as.setCustomNameVisible(false);

                    // Bukkit's armor array order is boots, leggings, chestplate, helmet.
                    as.getEquipment().setArmorContents(
                            new ItemStack[]{boots, leggings, chestplate, this.helmetItem}
                    );

                    as.setBasePlate(false);
                    as.setArms(true);
                    as.getEquipment().setItemInMainHand(
                            new ItemStack(Material.IRON_PICKAXE)
                    );
                }
        );
    }


    public void start(JavaPlugin plugin) {
        MinionLevelData levelData = type.getLevelTable().get(level);
        this.task = new MinionTask(this, levelData);
        // A zero delay runs the first action as soon as the scheduler runs it. After that, one
        // action runs every interval ticks on the main server thread.
        this.task.runTaskTimer(plugin, 0L, this.task.getInterval());
    }

    // --------------------
    // Lifecycle
    // --------------------


    public void stop() {
        // The null checks let stop run on a minion that was never started.
        if (task != null) task.cancel();
        if (armorStand != null) armorStand.remove();
    }

    // --------------------
    // Logic
    // --------------------

    public void performAction() {
        type.getBehavior().performAction(this);
        // The timestamp is set after the behavior returns, so an exception in the behavior leaves
        // the previous timestamp in place.
        state.setLastActionTimestamp(System.currentTimeMillis());
    }

    // --------------------
    // Getters
    // --------------------

    public UUID getMinionId() {
        return minionId;
    }

    public UUID getOwnerId() {
        return ownerId;
    }

    public MinionType getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public ArmorStand getArmorStand() {
        return armorStand;
    }

    public Location getLocation() {
        // Reads the live entity rather than placedLocation. This value is what gets saved and
        // compared in placement checks.
        return armorStand.getLocation();
    }

    public MinionState getState() {
        return state;
    }

    public ItemStack getHelmetItem() {
        return helmetItem;
    }

    public String getRomanLevel() {
        return RomanNumbers.intToRoman(level);
    }

    public long getSpeed() {
        // The action interval in ticks for the current level.
        return type.getLevelTable().get(level).actionIntervalTicks();
    }

    public String getSpeedAsString() {
        return type.getLevelTable().get(level).getTimeBetweenActions();
    }

    public ItemStack[] getCollectedResources() {
        // Returns the live slot array of the inventory.
        return inventory.getAllItems();
    }

    public void pickupItem(int i) {
        // removeItem matches by similarity from slot 0 upward. With similar stacks of 64 in slot 0
        // and 10 in slot 3, picking slot 3 takes 10 from slot 0. An empty slot gives null, and
        // nothing happens.
        ItemStack itemStack = inventory.removeItem(inventory.getItemAtIndex(i));
        // The owner must be online, because requireNonNull throws when Bukkit.getPlayer returns
        // null. Whatever the player's inventory rejects is added back to storage.
        if (itemStack != null) {
            // what does not fit into the owner's inventory goes back into the storage
            inventory.addItem(Objects.requireNonNull(Bukkit.getPlayer(ownerId)).getInventory().addItem(itemStack).values().toArray(new ItemStack[0]));
        }
    }

    public void pickupAllItems() {
        // Walks the backing array itself. Each non-empty slot's amount is moved to the owner, with
        // rejected items re-added to storage; an offline owner throws, as in pickupItem.
        for (ItemStack item : inventory.getAllItems()) {
            if (item != null) {
                ItemStack taken = inventory.removeItem(item);
                inventory.addItem(Objects.requireNonNull(Bukkit.getPlayer(ownerId)).getInventory().addItem(taken).values().toArray(new ItemStack[0]));
            }
        }
    }

    public void addItem(ItemStack item) {
        inventory.addItem(item);
    }

    public PlacedMinion getUpgrade(JavaPlugin plugin) {
        int newLevel = this.level + 1;

        // create the helmet for the next level
        MinionFactory factory = new MinionFactory();
        // A null helmet from the factory means there is no next level, and the upgrade returns
        // null.
        ItemStack newHelmet = factory.createItem(type, newLevel);

        if (newHelmet == null) {
            // no next level
            return null;
        }

        // Create new PlacedMinion with same identity/location
        PlacedMinion newMinion = new PlacedMinion(
                minionId,       // keep same UUID
                ownerId,
                type,
                newLevel,
                placedLocation,
                newHelmet,
                armorColor
        );

        // Preserve inventory items, but resize according to new level's storage
        this.inventory.resize(type.getLevelTable().get(newLevel).storageSize());
        // The new minion is constructed above with its own armor stand at placedLocation; this
        // minion is neither stopped nor unregistered here. The existing inventory was resized for
        // the new level, so shrinking drops the highest slots. That inventory is now shared by
        // both objects and replaces the new minion's fresh one.
        newMinion.setInventory(this.inventory);
        // Behavior is determined by type, so no need to copy

        return newMinion;
    }


    public int getMaxStorageItems() {
        // Slot count times 64, not a sum of the actual stack limits.
        return inventory.getMaxStorageItems();
    }

    public MinionInventory getInventory() {
        return inventory;
    }

    public void setInventory(MinionInventory inventory) {
        this.inventory = inventory;
    }
}
