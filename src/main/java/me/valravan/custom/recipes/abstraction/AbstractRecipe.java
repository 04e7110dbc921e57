/*
 * Holds the key, result item and recipe type shared by recipe implementations, and converts them
 * to and from a string-keyed map. The map constructor reads the same three entries that serialize
 * writes, so serialize output can rebuild the same fields.
 */
package me.valravan.custom.recipes.abstraction;

import java.util.HashMap;
import java.util.Map;

import me.valravan.custom.recipes.CustomRecipe;
import me.valravan.custom.recipes.RecipeType;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;

public abstract class AbstractRecipe implements CustomRecipe {

    protected NamespacedKey key;
    protected ItemStack result;
    protected RecipeType type;

    public AbstractRecipe(NamespacedKey key, ItemStack result, RecipeType type){
        this.key = key;
        this.result = result;
        this.type = type;
    }

    /**
     * Expects "key" as a namespaced key string, "type" as an enum constant name and "result" as an
     * ItemStack object; an unknown type name makes valueOf throw IllegalArgumentException.
     */
    public AbstractRecipe(Map<String, Object> map){
        key = NamespacedKey.fromString((String) map.get("key"));
        result = (ItemStack) map.get("result");
        type = RecipeType.valueOf((String) map.get("type"));
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }

    @Override
    public ItemStack getResult() {
        return result;
    }

    @Override
    public RecipeType getRecipeType() {
        return type;
    }

    @Override
    public void setNameSpace(NamespacedKey namespacedKey){
        this.key = namespacedKey;
    }

    /**
     * Stores key and type as strings so the map constructor can parse them back, while the result
     * goes in as the item object itself.
     */
    public Map<String, Object> serialize(){
        Map<String, Object> map = new HashMap<>();
        map.put("key", key.toString());
        map.put("type", type.name());
        map.put("result", result);
        return map;
    }
}
