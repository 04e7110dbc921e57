/*
 * Brings custom items up to the version of their registered definition when the stored version
 * differs. migrate reads the item's stored instance and looks up the current definition in
 * CustomItemRegistry. It switches the material if needed, builds a new instance that carries over
 * the stored data, and re-renders name, lore, flags and persistent data into the stack.
 * migratePlayer runs migrate on every inventory slot and writes the contents back only when at
 * least one version changed.
 */
package me.valravan.custom.item.abstraction.migration;

import me.valravan.custom.item.abstraction.definition.ItemDefinition;
import me.valravan.custom.item.abstraction.instance.ItemInstance;
import me.valravan.custom.item.abstraction.instance.ItemInstanceReader;
import me.valravan.custom.item.abstraction.registry.CustomItemRegistry;
import me.valravan.custom.item.abstraction.visual.ItemRenderer;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class MigrationService {
    /**
     * Migrates a single item to the latest version.
     */
    public ItemStack migrate(ItemStack original) {
        if (original == null) return null;
        // Stacks without a readable instance are not treated as custom items and come back
        // untouched.
        ItemInstance current = ItemInstanceReader.read(original);
        if (current == null) {
            return original;
        }

        // On an unknown id the registry logs a warning and returns null, so the item is returned
        // as it is.
        ItemDefinition latest =
                CustomItemRegistry.get(current.itemId());

        if (latest == null) {
            // definition removed entirely
            return original;
        }

        // Already up to date
        if (current.version() == latest.getVersion()) {
            // Only equality is checked, so a stored version above the definition's also triggers a
            // rebuild.
            return original;
        }

        // ----------------------------------------------------
        // TYPE MIGRATION (ONLY IF NEEDED)
        // Skip entirely for custom heads
        // ----------------------------------------------------
        ItemStack stack = original;

        // Head items keep their current type. For other items withType yields a new stack of the
        // definition's material, so from here on stack may not be the same object as original.
        if (!latest.getVisual().isHead()) {
            if (stack.getType() != latest.getVisual().getMaterial()) {
                stack = stack.withType(
                        latest.getVisual().getMaterial()
                );
            }
        }

        // ----------------------------------------------------
        // REBUILD INSTANCE BASED ON LATEST DEFINITION
        // ----------------------------------------------------
        ItemInstance migrated =
                new ItemInstance(latest);

        // Carry over the stored runtime data
        migrated.data().putAll(current.data());

        // Update version
        migrated.setVersion(
                latest.getVersion()
        );

        // ----------------------------------------------------
        // RENDER (updates name/lore, sets PDC)
        // ----------------------------------------------------
        ItemRenderer.renderInto(stack, migrated);

        return stack;
    }

    /**
     * Migrates all of a player's inventory items.
     *
     * @param player the player whose inventory to migrate
     */
    public void migratePlayer(Player player) {
        // Migrated stacks are written into this array and only reach the inventory through
        // setContents at the end.
        ItemStack[] contents = player.getInventory().getContents();
        boolean changed = false;

        for (int i = 0; i < contents.length; i++) {
            ItemStack item = contents[i];
            if (item == null || item.isEmpty()) {
                continue;
            }

            ItemInstance before =
                    ItemInstanceReader.read(item);

            if (before == null) {
                continue;
            }

            // The old version is taken before calling migrate because migrate can re-render the
            // same stack in place, and a later read would then show the new version.
            int oldVersion = before.version();

            ItemStack migrated = migrate(item);
            contents[i] = migrated;

            ItemInstance after =
                    ItemInstanceReader.read(migrated);

            if (after == null) {
                continue;
            }

            // Only a real version change sets changed; slots that migrate returned as they were do
            // not count.
            if (after.version() != oldVersion) {
                player.sendMessage(
                        "Migrated "
                                + after.itemId()
                                + " from v"
                                + oldVersion
                                + " to v"
                                + after.version()
                );
                changed = true;
            }
        }

        // When nothing changed, the inventory is neither rewritten nor resent to the client.
        if (changed) {
            player.getInventory()
                    .setContents(contents);

            player.updateInventory();
        }
    }
}
