/*
 * Builds minion head items from a type and a level, resolving the type through MinionRegistry and
 * the level's head texture through the type's level table, then delegating to one shared
 * MinionItem.
 */
package me.valravan.minion.factory;

import java.util.ArrayList;
import java.util.List;

import me.valravan.minion.api.MinionLevelData;
import me.valravan.minion.api.MinionType;
import me.valravan.minion.item.MinionItem;
import me.valravan.minion.registry.MinionRegistry;

import org.bukkit.inventory.ItemStack;

public class MinionFactory {
    private final MinionItem item;

    public MinionFactory() {
        this.item = new MinionItem();
    }

    /**
     * Lookup by id fails loudly: an unknown id or a level missing from the table throws
     * IllegalArgumentException rather than returning null.
     */
    public ItemStack createItem(String typeId, int level) {
        MinionType type = MinionRegistry.get(typeId);


        if(type==null) throw new IllegalArgumentException("Unknown minion type");

        MinionLevelData levelData = type.getLevelTable().get(level);

        if (levelData == null) throw new IllegalArgumentException("Invalid level");

        return item.create(typeId,level,levelData.headTexture());
    }

    /**
     * Unlike the id-based overload, a null type or a level absent from the table yields null, so
     * callers must check the result.
     */
    public ItemStack createItem(MinionType type,int level){
        if(type==null)return null;
        MinionLevelData levelData = type.getLevelTable().get(level);
        if(levelData == null)return null;
        return item.create(type,level,levelData.headTexture());
    }


    public MinionItem getMinionItem() {
        return item;
    }

    public List<ItemStack> createItems(String typeId) {
        MinionType type = MinionRegistry.get(typeId);

        if(type==null) throw new IllegalArgumentException("Unknown minion type");
        List<ItemStack> items = new ArrayList<>();

        // Builds one item per level entry, in the order getAllLevels returns them, taking each
        // level number from the entry itself rather than from a counter.
        for(MinionLevelData levelData : type.getLevelTable().getAllLevels()) {
            // A single null entry aborts the whole call and discards the items built so far.
            if (levelData == null) throw new IllegalArgumentException("Invalid level");

            items.add(item.create(typeId, levelData.level(), levelData.headTexture()));

        }
        return items;
    }
}
