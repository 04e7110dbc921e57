// Stand-in (stubs/) for Bukkit's org.bukkit.Sound: only the constants BazaarFlux names. Sounds do nothing.
package org.bukkit;

public enum Sound
{
    ENTITY_ENDERMAN_TELEPORT,
    ITEM_BUNDLE_DROP_CONTENTS,
    ITEM_BUNDLE_INSERT,
    ITEM_BUNDLE_REMOVE_ONE
}
