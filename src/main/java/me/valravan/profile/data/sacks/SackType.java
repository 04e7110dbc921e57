/*
 * The sack categories; ProfileModule registers one sub-profile per constant.
 */
package me.valravan.profile.data.sacks;

public enum SackType {
    MINING,
    COMBAT,
    FORAGING,
    FARMING,
    FISHING,
}
