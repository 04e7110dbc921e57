/*
 * Stores one player's contents for a single sack type as a map from material to SackContent, plus
 * an auto-pickup flag, all persisted through AnnotatedProfileCategory. Accepted materials and
 * their caps are looked up in SackRegistry on each call, so a config reload changes the limits of
 * existing sacks. The add methods return what did not fit, and the take-out methods return what
 * was actually removed.
 */
package me.valravan.profile.data.sacks;

import java.util.HashMap;
import java.util.Map;

import me.valravan.fluxapi.profile.AnnotatedProfileCategory;
import me.valravan.fluxapi.profile.AnnotatedSerializable;

import org.bukkit.Material;
import org.bukkit.configuration.serialization.SerializableAs;
import org.bukkit.inventory.ItemStack;

@SerializableAs("Sack")
public class Sack extends AnnotatedProfileCategory {
    @AnnotatedSerializable(prefix = "sackType")
    private SackType sackType;

    @AnnotatedSerializable(prefix = "items")
    private Map<Material, SackContent> items = new HashMap<>();

    @AnnotatedSerializable(prefix = "autoPickUp")
    private Boolean autoPickupEnabled = false;

    public Sack(){}

    /**
     * Pre-creates an empty entry for each material currently registered for the type.
     */
    public Sack(SackType type){
        this.sackType = type;
        for(Material mat : SackRegistry.getRegisteredType(type).keySet()){
            items.put(mat, new SackContent(mat));
        }
    }

    public Map<Material, Integer> getAssociatedSackMap(){
        return SackRegistry.getRegisteredType(sackType);
    }

    public static Sack deserialize(Map<String, Object> map) {
        return (Sack) AnnotatedProfileCategory.deserializeFields(Sack.class, map);
    }

    public SackType getType() {
        return sackType;
    }

    public int addItem(Material material){
        return addItem(material, 1);
    }

    public int addItemStack(ItemStack itemStack){
        // Returning the full stack amount signals that nothing was stored.
        if(itemStack.getItemMeta().hasLore()) return itemStack.getAmount(); // Items with lore are not stored
        return addItem(itemStack.getType(), itemStack.getAmount());
    }

    /**
     * Unregistered materials are rejected whole, so adding 10 of a material not in the type's map
     * returns 10. Entries are created lazily for materials registered after the sack was built.
     */
    public int addItem(Material material, int amount){
        if(getAssociatedSackMap() == null) return amount;
        if(getAssociatedSackMap().containsKey(material)){
            items.putIfAbsent(material, new SackContent(material));
            return items.get(material).addAmount(sackType, amount);
        }
        return amount;
    }

    public int takeOutItem(Material material){
        return takeOutItem(material, 1);
    }

    /**
     * The result can be less than requested: asking for 5 when 3 are stored returns 3.
     */
    public int takeOutItem(Material material, int amount){
        if(getAssociatedSackMap() == null) return 0;
        if(getAssociatedSackMap().containsKey(material)){
            items.putIfAbsent(material, new SackContent(material));
            return items.get(material).removeAmount(amount);
        }
        return 0;
    }

    public int getMaxMaterialAmount(Material material){
        if(getAssociatedSackMap() == null) return 0;

        if(!getAssociatedSackMap().containsKey(material)){
            return SackRegistry.getMaxAmount(sackType, material);
        }
        return getAssociatedSackMap().get(material);
    }

    /**
     * Creates an empty entry for an unknown material, so this read can grow the items map.
     */
    public int getMaterialAmount(Material material){
        if(!items.containsKey(material)){
            items.put(material, new SackContent(material));
        }
        return items.get(material).getAmount();
    }

    public boolean isAutoPickUpEnabled() {
        return autoPickupEnabled;
    }

    public void toggleAutoPickUp(){
        autoPickupEnabled = !autoPickupEnabled;
    }

}
