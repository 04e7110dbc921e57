/*
 * Holds the stored count of one material, kept as the material's enum name. Its cap is looked up
 * in SackRegistry for the given sack type at each add.
 */
package me.valravan.profile.data.sacks;

import java.util.Map;

import me.valravan.fluxapi.profile.AnnotatedProfileCategory;
import me.valravan.fluxapi.profile.AnnotatedSerializable;

import org.bukkit.Material;
import org.bukkit.configuration.serialization.SerializableAs;

@SerializableAs("SackContent")
public class SackContent extends AnnotatedProfileCategory {
    @AnnotatedSerializable(prefix = "material")
    private String material;
    @AnnotatedSerializable(prefix = "amount")
    private Integer amount = 0;

    public SackContent(){}
    public SackContent(Material material){
        this.material = material.name();
    }

    public int getMaxAmount(SackType type){
        // Material.valueOf throws if the stored name is not a Material constant.
        return SackRegistry.getMaxAmount(type, Material.valueOf(material));
    }

    // Returns the part of the added amount that did not fit
    public int addAmount(SackType type, int add){
        int max = getMaxAmount(type);

        // Example: with a max of 512, an amount of 500 plus an add of 20 gives a newAmount of 512
        // and returns 8.
        if(amount + add > max){
            int newAmount = Math.min(amount + add, max);
            int leftover = amount + add - newAmount;
            amount = newAmount;
            return leftover;
        }
        amount += add;
        return 0;
    }

    /**
     * Removes up to the requested amount and returns how many were taken, leaving 0 when the
     * request exceeds the stored count.
     */
    public int removeAmount(int takeoutAmount) {
        if(amount >= takeoutAmount){
            amount -= takeoutAmount;
            return takeoutAmount;
        }
        int leftOver = amount;
        amount = 0;
        return leftOver;
    }

    public int getAmount(){
        return amount;
    }

    public static SackContent deserialize(Map<String, Object> map) {
        return (SackContent) AnnotatedProfileCategory.deserializeFields(SackContent.class, map);
    }
}
