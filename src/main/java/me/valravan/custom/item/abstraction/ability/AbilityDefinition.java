/*
 * Describes one ability on an item: the triggers that fire it, the id of the handler that runs it,
 * its string parameters, and how it shows in lore. The parameters serve both as {key} placeholders
 * in the description and as settings such as cooldownMillis. Lore is produced only after
 * setShowInLore(true), which returns this so calls can be chained.
 */
package me.valravan.custom.item.abstraction.ability;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.valravan.fluxapi.util.itemdesign.LoreDesigner;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

public class AbilityDefinition implements Serializable {

    private final List<CustomItemTrigger> triggers;
    private final String handlerId;
    private final Map<String, String> params;
    private final String name;
    private final String description;

    private boolean show_in_lore;

    public AbilityDefinition(List<CustomItemTrigger> triggers, String handlerId, String name, String description, Map<String, String> params) {
        this.triggers = triggers;
        this.handlerId = handlerId;
        this.name = name;
        this.description = description;
        // Map.copyOf makes an unmodifiable copy and throws on a null map or on null keys or
        // values.
        this.params = Map.copyOf(params);
    }

    /**
     * True when the fired trigger is, or descends from, any listed trigger, so listing a parent
     * also catches its children.
     */
    public boolean matchesTrigger(CustomItemTrigger trigger) {
        return triggers.stream().anyMatch(trigger::isSubTypeOf);
    }

    public Map<String, String> params() {
        return params;
    }

    public String getName() {
        return name;
    }

    public List<Component> getLore(String firstLine) {
        String replacedDescription = getDescriptionWithParams();

       return LoreDesigner.createLore(replacedDescription, firstLine);
    }

    public String handlerId() {
        return handlerId;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Each {key} is replaced by its value, e.g. "Deals {damage}" with damage=5 gives "Deals 5".
     * Unknown placeholders stay as they are, and a null description gives "".
     */
    public String getDescriptionWithParams() {
        String result = description == null ? "" : description;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            result = result.replace("{" + entry.getKey() + "}", entry.getValue());
        }
        return result;
    }

    /**
     * A missing or non-numeric value means no cooldown: "1500" gives 1500, "1.5s" gives 0.
     */
    public long getCooldownMillis() {
        String cd = params.get("cooldownMillis");
        if (cd == null) return 0L;
        try {
            return Long.parseLong(cd);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public List<Component> renderLore() {
        if (!show_in_lore) {
            return new ArrayList<>();
        }

        List<Component> lore = new ArrayList<>();

        if (triggers.isEmpty()) return lore;

        // The heading names only the first trigger, and with no triggers the lore stays empty even
        // when shown.
        String abilityName = "Ability: " + getName() + " [" + triggers.getFirst().getDisplayName() + "]";


        lore.add(Component.text(abilityName, NamedTextColor.GOLD));
        lore.addAll(getLore(abilityName));

        return lore;
    }

    public AbilityDefinition setShowInLore(boolean value) {
        this.show_in_lore = value;
        return this;
    }

    public List<CustomItemTrigger> getTriggers() {
        return triggers;
    }

    public String getDescriptionWithoutParams() {
        return description;
    }

    public boolean isShownInLore() {
        return show_in_lore;
    }
}
