/*
 * Lists the permission flags a claim can switch on or off, grouped by comment.
 */
package me.valravan.clans.settings;

public enum ClaimSetting {
    // Base:
    BLOCK_BREAK,
    BLOCK_PLACE,
    OPEN_CONTAINER,
    INTERACT_BLOCK,
    INTERACT_ENTITY,

    //PVP
    ALLOW_HITTING_PLAYERS,
    ALLOW_HITTING_MOBS,

    //Fire
    INTERACT_IGNITION,

    //Other
    USE_ANVIL,
    EXPLOSIONS,

}
