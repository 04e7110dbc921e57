// Stand-in (stubs/) for Bukkit's LeatherArmorMeta: only the members BazaarFlux calls.
package org.bukkit.inventory.meta;

import java.util.Map;

import org.bukkit.Color;

public class LeatherArmorMeta extends ItemMeta {

    private Color color;

    public void setColor(Color color) {
        this.color = color;
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = super.serialize();
        if (color != null) map.put("color", color.asRGB());
        return map;
    }

    @Override
    public void load(Map<?, ?> map) {
        super.load(map);
        if (map.get("color") instanceof Number n) color = new Color(n.intValue());
    }
}
