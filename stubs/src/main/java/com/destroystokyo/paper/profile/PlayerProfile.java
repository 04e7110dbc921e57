// Stand-in (stubs/) for Paper's com.destroystokyo.paper.profile.PlayerProfile: only the members BazaarFlux calls.
package com.destroystokyo.paper.profile;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * Paper declares PlayerProfile as an interface, created through Bukkit.createProfile; this stub is
 * a plain class built directly by its constructor.
 */
public class PlayerProfile
{
    private final UUID id;
    private final String name;
    private final Set<ProfileProperty> properties = new LinkedHashSet<>();

    public PlayerProfile(UUID id, String name)
    {
        this.id = id;
        this.name = name;
    }

    public UUID getId() { return id; }
    public Set<ProfileProperty> getProperties() { return properties; }

    /** Replaces the property of the same name. */
    public void setProperty(ProfileProperty property)
    {
        properties.removeIf(p -> p.getName().equals(property.getName()));
        properties.add(property);
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof PlayerProfile p && Objects.equals(p.id, id) && Objects.equals(p.name, name) && p.properties.equals(properties);
    }

    @Override
    public int hashCode() { return Objects.hash(id, name, properties); }
}
