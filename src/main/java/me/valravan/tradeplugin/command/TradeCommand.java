/*
 * Implements /trade <name>, which sends a trade request once several checks pass in order: the
 * sender is a player, exactly one name was given, that player is online, it is not the sender, and
 * neither side is already in a trade. It also supplies tab completion of online player names for
 * the command.
 */
package me.valravan.tradeplugin.command;

import java.util.List;
import java.util.stream.Collectors;

import me.valravan.fluxapi.util.command.CommandNode;
import me.valravan.fluxapi.util.command.CustomCommand;
import me.valravan.tradeplugin.TradeModule;
import me.valravan.tradeplugin.trade.TradeManager;
import me.valravan.tradeplugin.trade.TradeRequestManager;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TradeCommand extends CustomCommand {

    private final TradeManager tradeManager;
    private final TradeRequestManager requestManager;

    public TradeCommand(TradeModule module) {
        super(module);

        this.tradeManager = module.getTradeManager();
        this.requestManager = module.getRequestManager();
    }

    @Override
    public CommandNode getRootCommand() {
        return new CommandNode("trade", "Allows you to trade players", this::trade);
    }

    private void trade(CommandSender sender, String[] args) {
        if (!(sender instanceof Player p)) return;

        if (args.length != 1) {
            module.sendText(p, Component.text("Verwendung: /trade <Spieler>", NamedTextColor.RED ));
            return;
        }

        // getPlayerExact matches the whole name rather than a prefix, so a partial name counts as
        // not found.
        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) {
            module.sendText(p, Component.text("Spieler nicht gefunden.", NamedTextColor.RED));
            return;
        }

        if (p.equals(target)) {
            module.sendText(p, Component.text("Du kannst nicht mit dir selbst handeln.", NamedTextColor.RED));
            return;
        }

        // A busy sender and a busy target both get the same message.
        if (tradeManager.isInTrade(p) || tradeManager.isInTrade(target)) {
            module.sendText(p, Component.text("Einer von euch handelt bereits.", NamedTextColor.RED));
            return;
        }

        requestManager.sendRequest(p, target);
    }

    @Override
    public void createCommands() {
        rootCommand.setTabCompleter(this::completePlayers);
    }

    private List<String> completePlayers(CommandSender sender, String[] args) {
        // With no arguments yet, every online name is offered; otherwise names are filtered by a
        // case-insensitive prefix, so "al" matches "Alex" and "ALINA".
        if (args.length == 0) {
            return Bukkit.getOnlinePlayers().stream().map(Player::getName).toList();
        }

        // Only args[0] is used, so later arguments still complete against the first word.
        String partial = args[0].toLowerCase();
        return Bukkit.getOnlinePlayers().stream()
                .map(Player::getName)
                .filter(name -> name.toLowerCase().startsWith(partial))
                .collect(Collectors.toList());
    }
}
