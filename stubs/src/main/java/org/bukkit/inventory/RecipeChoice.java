// Stand-in (stubs/) for Bukkit's RecipeChoice: only the members BazaarFlux calls.
package org.bukkit.inventory;

import java.util.List;

import org.bukkit.Material;

public interface RecipeChoice {

    boolean test(ItemStack item);

    class MaterialChoice implements RecipeChoice {

        private final List<Material> choices;

        /**
         * This accepts an empty choice list, unlike Bukkit, which throws.
         */
        public MaterialChoice(Material... choices) {
            this.choices = List.of(choices);
        }

        @Override
        public boolean test(ItemStack item) {
            return item != null && choices.contains(item.getType());
        }
    }
}
