// Stand-in (stubs/) for Bukkit's org.bukkit.GameRule: only the rules BazaarFlux names.
package org.bukkit;

public final class GameRule<T>
{
    public static final GameRule<Boolean> KEEP_INVENTORY = new GameRule<>("keepInventory", false);
    public static final GameRule<Boolean> DO_MOB_SPAWNING = new GameRule<>("doMobSpawning", true);
    public static final GameRule<Boolean> DO_DAYLIGHT_CYCLE = new GameRule<>("doDaylightCycle", true);

    private final String name;
    private final T defaultValue;

    private GameRule(String name, T defaultValue)
    {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public String getName() { return name; }
    public T getDefaultValue() { return defaultValue; }
}
