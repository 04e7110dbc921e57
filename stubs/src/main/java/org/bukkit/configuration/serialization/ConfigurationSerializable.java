// Stand-in (stubs/) for Bukkit's ConfigurationSerializable: only the members BazaarFlux calls.
package org.bukkit.configuration.serialization;

import java.util.Map;

public interface ConfigurationSerializable
{
    Map<String, Object> serialize();
}
