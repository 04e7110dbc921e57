/*
 * Handles /givecustombook <id>, which gives the player the book of the enchantment with that id.
 * Tab completion and the usage message both come from completeEnchantments, so both list the same
 * registered ids.
 */
package me.valravan.custom.enchantment.command;

import java.util.List;

import me.valravan.custom.enchantment.CustomEnchantment;
import me.valravan.custom.enchantment.EnchantmentModule;
import me.valravan.custom.enchantment.EnchantmentRegistry;
import me.valravan.fluxapi.util.command.CommandNode;
import me.valravan.fluxapi.util.command.CustomCommand;

import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import static net.kyori.adventure.text.Component.text;

public class GiveCustomBookCommand extends CustomCommand {

    public GiveCustomBookCommand(EnchantmentModule module) {
        super(module);
    }

    @Override
    public CommandNode getRootCommand() {
        return new CommandNode("givecustombook", "Gives the book of a custom enchantment", this::giveBook);
    }

    @Override
    public void createCommands() {
        // The completer is attached in createCommands, after getRootCommand has supplied the root
        // node.
        rootCommand.setTabCompleter(this::completeEnchantments);
    }

    private void giveBook(CommandSender sender, String[] args) {
        // Senders that are not players, such as the console, get no reply.
        if (!(sender instanceof Player p)) return;
        if (args.length == 0) {
            // The usage line lists every id joined by "|".
            module.sendText(p, text("Usage: /givecustombook <" + String.join("|", completeEnchantments(sender, args)) + ">", NamedTextColor.RED));
            return;
        }
        for (CustomEnchantment enchantment : EnchantmentRegistry.getEnchantments()) {
            // Ids are matched without regard to case, and the first registered match wins. For
            // example, "REPLENISH" finds "replenish".
            if (enchantment.getId().equalsIgnoreCase(args[0])) {
                p.getInventory().addItem(enchantment.createBook());
                module.sendText(p, text("You received the " + enchantment.getName() + " book.", NamedTextColor.GREEN));
                return;
            }
        }
        module.sendText(p, text("Unknown enchantment: " + args[0], NamedTextColor.RED));
    }

    private List<String> completeEnchantments(CommandSender sender, String[] args) {
        // The typed arguments are ignored, so every distinct id is offered whatever has been
        // typed.
        return EnchantmentRegistry.getEnchantments().stream().map(CustomEnchantment::getId).distinct().toList();
    }
}
