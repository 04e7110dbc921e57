/*
 * Writes a custom item's look and stored data onto an ItemStack from its definition. renderInto
 * sets the name and rebuilds the lore from stats, template and ability lore. It then replaces the
 * flags, writes the instance into persistent data and stores the meta with italics stripped.
 * render first creates the stack, either a textured head or a plain material, and then calls
 * renderInto.
 */
package me.valravan.custom.item.abstraction.visual;

import java.util.ArrayList;
import java.util.List;

import me.valravan.custom.item.abstraction.definition.ItemDefinition;
import me.valravan.custom.item.abstraction.definition.ItemVisualDefinition;
import me.valravan.custom.item.abstraction.instance.ItemInstance;
import me.valravan.custom.item.abstraction.instance.ItemPersistentData;
import me.valravan.fluxapi.util.CustomHeadCreator;
import me.valravan.fluxapi.util.UnItalic;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class ItemRenderer {

    private ItemRenderer(){}

    public static void renderInto(
            ItemStack stack,
            ItemInstance instance
    ) {
        ItemDefinition def =
                instance.definition();

        ItemVisualDefinition visual =
                def.getVisual();

        ItemMeta meta =
                stack.getItemMeta();

        // Without meta nothing is written at all, not even the persistent data.
        if (meta == null) return;

        // ----------------------------
        // DISPLAY NAME
        // ----------------------------

        meta.displayName(
                visual.getDisplayName()
        );

        // ----------------------------
        // LORE
        // (Full rebuild)
        // ----------------------------

        List<Component> lore = new ArrayList<>();

        // Each stat becomes a red line, and non-negative values get a plus sign. For example, a
        // key Damage with a value printing as 5 gives Damage: +5, while -2 gives Damage: -2, where
        // the minus comes from the number itself.
        def.stats().forEach(
                (key, value) ->
                        lore.add(
                                Component.text((key + ": " + (value.doubleValue() >= 0 ? "+" : "") + value),
                                        NamedTextColor.RED)
                        )
        );

        // A blank spacer line separates stats from the template lore, and it is added only when
        // there is at least one stat.
        if (!def.stats().isEmpty()) {
            lore.add(Component.text(" "));
        }

        lore.addAll(
                visual.createLoreFromTemplate()
        );

        def.abilities().forEach(
                ability -> {

                    List<Component> abilitiesLore =
                            ability.renderLore();
                    // An ability with empty lore adds nothing, not even a spacer.
                    if (abilitiesLore.isEmpty()) {
                        return;
                    }

                    // The spacer is appended to the list that renderLore returned, so that list
                    // must be mutable.
                    abilitiesLore.add(Component.text(" "));
                    lore.addAll(abilitiesLore);
                }
        );

        meta.lore(lore);

        // ----------------------------
        // FLAGS
        // ----------------------------

        meta.removeItemFlags(
                ItemFlag.values()
        );

        meta.addItemFlags(
                visual.itemFlags()
        );

        // ----------------------------
        // PERSISTENT DATA
        // ----------------------------

        ItemPersistentData.write(
                meta,
                instance
        );

        stack.setItemMeta(UnItalic.removeItalicFromMeta(meta));
    }

    public static ItemStack render(
            ItemInstance instance
    ) {
        ItemVisualDefinition visual =
                instance.definition()
                        .getVisual();

        ItemStack stack;

        // A head visual without a texture falls back to a plain ItemStack of the visual's
        // material.
        if (visual.isHead()
                && visual.getHeadTexture().isPresent()) {

            stack = CustomHeadCreator.createCustomHead(visual.getHeadTexture().get());

        } else {
            stack = new ItemStack(visual.getMaterial()
            );
        }

        renderInto(stack, instance);

        return stack;
    }
}
