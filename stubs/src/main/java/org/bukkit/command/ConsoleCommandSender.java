// Stand-in (stubs/) for Bukkit's ConsoleCommandSender: only the members BazaarFlux calls.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Server;

public class ConsoleCommandSender implements CommandSender
{
    private final Server server;
    private final List<String> messages = new ArrayList<>();

    public ConsoleCommandSender(Server server)
    {
        this.server = server;
    }

    @Override
    public String getName()
    {
        return "CONSOLE";
    }

    @Override
    public boolean isOp()
    {
        return true;
    }

    @Override
    public boolean hasPermission(String permission)
    {
        return true;
    }

    @Override
    public void sendMessage(Component message)
    {
        // Messages are stored and passed to the server's listener here, not printed to the server
        // log as Bukkit's console does.
        String text = PlainTextComponentSerializer.plainText().serialize(message);
        messages.add(text);
        server.getMessageListener().accept(this, text);
    }

    /** Host only: every message told, as plain text. */
    public List<String> getMessages()
    {
        return messages;
    }
}
