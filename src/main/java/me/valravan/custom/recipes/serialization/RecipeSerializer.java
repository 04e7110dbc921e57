/*
 * Rebuilds a recipe from a map of stored data by dispatching on its "type" entry.
 */
package me.valravan.custom.recipes.serialization;

import java.util.Map;

import me.valravan.custom.recipes.CraftingTableRecipe;
import me.valravan.custom.recipes.CustomRecipe;
import me.valravan.custom.recipes.RecipeType;

public class RecipeSerializer {

  public static CustomRecipe deserialize(Map<String, Object> data) {

    // valueOf throws IllegalArgumentException for an unknown name and NullPointerException when
    // the entry is missing.
    RecipeType type = RecipeType.valueOf((String) data.get("type"));

    return switch (type) {

      case CRAFTING -> CraftingTableRecipe.deserialize(data);
      default -> throw new IllegalStateException("Unknown recipe type " + type);
    };
  }
}
