// Stand-in (stubs/) for Bukkit's org.bukkit.GameRule: only the rules BazaarFlux names.
package org.bukkit;

public final class GameRule<T>
{
    public static final GameRule<Boolean> KEEP_INVENTORY = new GameRule<>(false);
    public static final GameRule<Boolean> DO_MOB_SPAWNING = new GameRule<>(true);
    public static final GameRule<Boolean> DO_DAYLIGHT_CYCLE = new GameRule<>(true);

    private final T defaultValue;

    private GameRule(T defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    public T getDefaultValue() { return defaultValue; }
}
