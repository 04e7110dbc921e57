// Stand-in (stubs/) for Bukkit's Color: only the members BazaarFlux calls.
package org.bukkit;

public record Color(int asRGB) {

    public static Color fromRGB(int red, int green, int blue) {
        return new Color((red & 255) << 16 | (green & 255) << 8 | (blue & 255));
    }
}
