// Stand-in (stubs/) for Bukkit's CommandSender: only the members BazaarFlux calls.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

/** Implemented by Entity (H3) and ConsoleCommandSender; implementers record messages by overriding sendMessage(Component). */
public interface CommandSender extends Audience
{
    String getName();

    boolean isOp();

    boolean hasPermission(String permission);

    default void sendMessage(String message)
    {
        sendMessage(LegacyComponentSerializer.legacySection().deserialize(message));
    }
}
