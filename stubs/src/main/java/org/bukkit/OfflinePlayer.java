// Stand-in (stubs/) for Bukkit's org.bukkit.OfflinePlayer: only the members BazaarFlux calls.
package org.bukkit;

import java.util.UUID;

/** Player implements it; Stored stands for a player who is not online. */
public interface OfflinePlayer
{
    UUID getUniqueId();

    String getName();

    boolean isOnline();

    /** Host-only: a player known by UUID (and name, when seen) who is not online. */
    final class Stored implements OfflinePlayer
    {
        private final UUID uuid;
        private final String name;

        public Stored(UUID uuid, String name)
        {
            this.uuid = uuid;
            this.name = name;
        }

        @Override public UUID getUniqueId() { return uuid; }
        @Override public String getName() { return name; }
        @Override public boolean isOnline() { return false; }

        @Override
        public boolean equals(Object o) { return o instanceof OfflinePlayer p && p.getUniqueId().equals(uuid); }

        @Override
        public int hashCode() { return uuid.hashCode(); }
    }
}
