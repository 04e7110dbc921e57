// Stand-in (stubs/) for Paper's com.destroystokyo.paper.profile.ProfileProperty: only the members BazaarFlux calls.
package com.destroystokyo.paper.profile;

import java.util.Objects;

/**
 * Paper's class also carries an optional signature; this stub has none.
 */
public class ProfileProperty
{
    private final String name;
    private final String value;

    public ProfileProperty(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName() { return name; }
    public String getValue() { return value; }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof ProfileProperty p && p.name.equals(name) && p.value.equals(value);
    }

    @Override
    public int hashCode() { return Objects.hash(name, value); }
}
