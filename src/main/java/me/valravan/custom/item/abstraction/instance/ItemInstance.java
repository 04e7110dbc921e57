/*
 * Holds one custom item's id, version and free-form data map. It is either bound to its
 * ItemDefinition or, when rebuilt from a stack, carries only the stored id. The data map is
 * mutable and handed out directly, so the reader fills it and instance placeholders read from it.
 */
package me.valravan.custom.item.abstraction.instance;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import me.valravan.custom.item.abstraction.definition.ItemDefinition;
import me.valravan.custom.item.abstraction.visual.ItemRenderer;

import org.bukkit.inventory.ItemStack;

public final class ItemInstance implements Serializable {

    private final String itemId;
    private final ItemDefinition definition;

    private int version;

    private final Map<String, Object> data =
            new HashMap<>();

    public ItemInstance(ItemDefinition definition) {

        this.definition = Objects.requireNonNull(definition);
        this.itemId = definition.getId();
        this.version = definition.getVersion();
    }

    /**
     * definition is left null here, so definition() returns null for instances built this way.
     */
    private ItemInstance(String itemId, int version) {

        this.itemId = itemId;
        this.version = version;
        this.definition = null;
    }

    public static ItemInstance unresolved(
            String itemId, Integer version) {

        // The Integer is unboxed, so a null version would throw. ItemInstanceReader checks for
        // null before calling this.
        return new ItemInstance(itemId, version);
    }

    public String itemId() {

        return itemId;
    }

    public ItemDefinition definition() {

        return definition;
    }

    public int version() {

        return version;
    }

    public void setVersion(int version) {

        this.version = version;
    }

    public Map<String, Object> data() {

        return data;
    }

    public ItemStack buildItemStack() {

        return ItemRenderer.render(this);
    }
}
