/*
 * Handles /acceptTrade <name>, run by the player who received a request. It resolves the named
 * requester and checks that a request from that player to the sender is pending. It then marks the
 * request accepted and starts a trade session with the requester as the first party.
 */
package me.valravan.tradeplugin.command;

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

public class TradeAcceptCommand extends CustomCommand {

    private final TradeRequestManager requestManager;
    private final TradeManager tradeManager;

    public TradeAcceptCommand(TradeModule module) {
        super(module);

        this.requestManager = module.getRequestManager();
        this.tradeManager = module.getTradeManager();
    }

    @Override
    public CommandNode getRootCommand() {
        return new CommandNode("acceptTrade", "Accept a trade", this::acceptTrade);
    }

    @Override
    public void createCommands() {

    }

    private void acceptTrade(CommandSender sender, String[] args) {
        // Non-player senders and calls with other than exactly one argument are ignored without
        // any reply.
        if (!(sender instanceof Player target)) return;

        if (args.length != 1) return;

        Player requester = Bukkit.getPlayerExact(args[0]);
        if (requester == null) {
            module.sendText(target, Component.text("Spieler ist nicht online.", NamedTextColor.RED));
            return;
        }

        if (!requestManager.isPending(requester.getUniqueId(), target.getUniqueId())) {
            module.sendText(target, Component.text("Keine Anfrage von diesem Spieler offen.", NamedTextColor.RED));
            return;
        }

        // accept takes the target first and the requester second, the reverse of the isPending
        // call above; startTrade then receives the requester before the target.
        requestManager.accept(target.getUniqueId(), requester.getUniqueId());
        tradeManager.startTrade(requester, target);
    }

}
