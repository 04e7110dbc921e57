// Stand-in (stubs/) for Bukkit's org.bukkit.block.data.Ageable: only the members BazaarFlux calls.
package org.bukkit.block.data;

public interface Ageable
{
    int getAge();

    void setAge(int age);

    int getMaximumAge();
}
