package me.valravan.custom.item.abstraction.definition;

import java.io.Serializable;
import java.util.List;
import java.util.Optional;

import me.valravan.fluxapi.util.itemdesign.LoreDesigner;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.inventory.ItemFlag;
import org.jetbrains.annotations.NotNull;

/**
 * Describes the visual appearance for an {@link ItemDefinition}.
 */
public final class ItemVisualDefinition implements Serializable {

    /**
     * These fields are mutable through setters, so a visual held by an ItemDefinition can change
     * in place.
     */
    private Material material;
    private String headTexture;

    private String displayNameTemplate;
    private String loreTemplate;

    /**
     * Creates a new {@code ItemVisualDefinition} with the given parameters
     * @param material The {@link Material} of the item
     * @param displayNameTemplate The name from the {@link ItemDefinition}
     * @param loreTemplate The loretemplate from the {@link ItemDefinition}
     * @param headTexture The head texture, may be null
     */
    public ItemVisualDefinition(@NotNull Material material, String displayNameTemplate, String loreTemplate, String headTexture) {
        // @NotNull is only an annotation; there is no runtime null check here.
        this.material = material;

        this.displayNameTemplate = displayNameTemplate;
        this.loreTemplate = loreTemplate;

        this.headTexture = headTexture;
    }

    /**
     * Returns the material of the item
     *
     * @return Item material
     */
    public Material getMaterial() {
        return material;
    }

    /**
     * The head texture of the item, if one is set.
     *
     * @return The head texture or an empty Optional
     */
    public Optional<String> getHeadTexture() {
        // A null texture becomes Optional.empty(), which save uses to omit head.texture.
        return Optional.ofNullable(headTexture);
    }

    /**
     * Returns the item name
     * @return A Component that renders the name
     */
    public Component getDisplayName() {
        // Built anew on each call, so a template changed through a setter shows up on the next
        // call.
        return LoreDesigner.createSingle(displayNameTemplate);
    }

    /**
     * Creates the lore from the lore template
     * @return A list of the lore lines
     */
    public List<Component> createLoreFromTemplate() {
        return LoreDesigner.createLore(loreTemplate);
    }

    /**
     * Checks if the item is a head
     * @return True, if the item is a head
     */
    public boolean isHead() {
        // Only PLAYER_HEAD counts; whether a head texture is set plays no part.
        return material == Material.PLAYER_HEAD;
    }

    @NotNull
    public ItemFlag itemFlags() {
        // Always HIDE_ATTRIBUTES, whatever the other fields hold.
        return ItemFlag.HIDE_ATTRIBUTES;
    }

    /**
     * Returns the displayed name template
     * @return The template
     */
    public String getDisplayNameTemplate() {
        return displayNameTemplate;
    }

    /**
     * The Lore template
     * @return The template
     */
    public String getLoreTemplate() {
        return loreTemplate;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    public void setHeadTexture(String headTexture) {
        this.headTexture = headTexture;
    }

    public void setDisplayNameTemplate(String displayNameTemplate) {
        this.displayNameTemplate = displayNameTemplate;
    }

    public void setLoreTemplate(String loreTemplate) {
        this.loreTemplate = loreTemplate;
    }
}
