// Stand-in (stubs/) for Bukkit's Criteria: only the members BazaarFlux calls.
package org.bukkit.scoreboard;

public final class Criteria {

    public static final Criteria DUMMY = new Criteria();

    private Criteria() {}
}
