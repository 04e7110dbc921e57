/*
 * Implements /eco. The root command and "balance" show the sender's coins. "pay" moves coins
 * between players, and "set", "add", "remove" and "reload" are limited to operators. Every money
 * subcommand follows the same chain: getTarget or getAdminTarget resolves an online player,
 * getAmount parses args[1], and -1 is the signal to stop. Each step sends its own error message,
 * so the handlers only need to return. All balance reads and writes go through the module's
 * EconomyAPI.
 */
package me.valravan.economy.command;

import java.util.List;

import me.valravan.economy.EconomyModule;
import me.valravan.economy.api.EconomyAPI;
import me.valravan.economy.util.EconomyUtil;
import me.valravan.fluxapi.util.command.CommandNode;
import me.valravan.fluxapi.util.command.CustomCommand;

import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import static net.kyori.adventure.text.Component.text;

public class EcoCommand extends CustomCommand {

    private final EconomyModule economyModule;

    public EcoCommand(EconomyModule module) {
        super(module);
        this.economyModule = module;
    }

    @Override
    public CommandNode getRootCommand() {
        return new CommandNode("eco", "Shows your balance", this::handleBalance);
    }

    @Override
    public void createCommands() {
        registerSubCommand("balance", "Shows your balance", this::handleBalance);
        // Only the player argument is completed. completePlayers returns nothing once a second
        // argument is being typed.
        registerSubCommand("pay", "Pay money to another player", this::handlePay).setTabCompleter(this::completePlayers);
        registerSubCommand("set", "Set the money of a player", this::handleSet).setTabCompleter(this::completePlayers);
        registerSubCommand("add", "Add money to a player", this::handleAdd).setTabCompleter(this::completePlayers);
        registerSubCommand("remove", "Remove money from a player", this::handleRemove).setTabCompleter(this::completePlayers);
        registerSubCommand("reload", "Reload the scoreboard templates", this::handleReload);
    }

    private EconomyAPI api() {
        return economyModule.getEconomyAPI();
    }

    private void handleBalance(CommandSender sender, String[] args) {
        // Senders that are not players have no balance and get no reply.
        if (!(sender instanceof Player p)) return;
        module.sendText(p, text("Your balance: " + api().getMoney(p.getUniqueId()) + " coins", NamedTextColor.GREEN));
    }

    private void handlePay(CommandSender sender, String[] args) {
        if (!(sender instanceof Player p)) return;
        Player target = getTarget(sender, args, "/eco pay <player> <amount>");
        // Parsing is skipped when there is no target, so the sender sees only one error. After the
        // amount check, target is non-null.
        long amount = target == null ? -1 : getAmount(sender, args, 1);
        if (amount < 0) return;
        // The balance is checked here before paying. For example, a balance of 50 and an amount of
        // 100 is refused.
        if (api().getMoney(p.getUniqueId()) < amount) {
            module.sendText(p, text("You do not have enough money!", NamedTextColor.RED));
            return;
        }
        api().pay(p.getUniqueId(), target.getUniqueId(), amount);
        module.sendText(p, text("You paid " + amount + " coins to " + target.getName() + ".", NamedTextColor.GREEN));
        module.sendText(target, text(p.getName() + " paid you " + amount + " coins.", NamedTextColor.GREEN));
    }

    private void handleSet(CommandSender sender, String[] args) {
        Player target = getAdminTarget(sender, args, "set");
        // The minimum is 0 here, so "set" can reset a balance to zero. "add", "remove" and "pay"
        // require at least 1.
        long amount = target == null ? -1 : getAmount(sender, args, 0);
        if (amount < 0) return;
        api().setMoney(target.getUniqueId(), amount);
        sendNewBalance(sender, target);
    }

    private void handleAdd(CommandSender sender, String[] args) {
        Player target = getAdminTarget(sender, args, "add");
        long amount = target == null ? -1 : getAmount(sender, args, 1);
        if (amount < 0) return;
        api().addMoney(target.getUniqueId(), amount);
        sendNewBalance(sender, target);
    }

    private void handleRemove(CommandSender sender, String[] args) {
        Player target = getAdminTarget(sender, args, "remove");
        long amount = target == null ? -1 : getAmount(sender, args, 1);
        if (amount < 0) return;
        api().removeMoney(target.getUniqueId(), amount);
        sendNewBalance(sender, target);
    }

    private void handleReload(CommandSender sender, String[] args) {
        // Reload changes state for everyone, so it uses the same operator check as the admin money
        // subcommands.
        if (!checkOp(sender)) return;
        economyModule.getScoreboardManager().reload();
        module.sendText(sender, text("Reloaded the scoreboards.", NamedTextColor.GREEN));
    }

    private void sendNewBalance(CommandSender sender, Player target) {
        module.sendText(sender, text("Balance of " + target.getName() + ": " + api().getMoney(target.getUniqueId()) + " coins", NamedTextColor.GREEN));
    }

    private boolean checkOp(CommandSender sender) {
        if (sender.isOp()) return true;
        module.sendText(sender, text("You are not allowed to do this!", NamedTextColor.RED));
        return false;
    }

    /**
     * A sender who is not an operator gets null after checkOp's message. The handlers' null-target
     * path therefore covers both a refused sender and a missing player.
     */
    private Player getAdminTarget(CommandSender sender, String[] args, String sub) {
        return checkOp(sender) ? getTarget(sender, args, "/eco " + sub + " <player> <amount>") : null;
    }

    private Player getTarget(CommandSender sender, String[] args, String usage) {
        // Requiring two arguments here is what lets getAmount read args[1] without a bounds check.
        // For example, "/eco pay Steve" only prints the usage.
        if (args.length < 2) {
            module.sendText(sender, text("Usage: " + usage, NamedTextColor.RED));
            return null;
        }
        // Only online players whose name matches exactly are found. Offline or partly typed names
        // are reported as not online.
        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) module.sendText(sender, text("Player " + args[0] + " is not online!", NamedTextColor.RED));
        return target;
    }

    /** The amount in args[1] (k/m/b allowed), or -1 if it is invalid or below min. */
    private long getAmount(CommandSender sender, String[] args, long min) {
        long amount;
        try {
            // A failed conversion that throws ArithmeticException becomes -1, which the minimum
            // check below rejects.
            amount = EconomyUtil.longFromString(args[1]);
        } catch (ArithmeticException e) {
            amount = -1;
        }
        // A zero result is accepted only when the argument is literally "0", so any other text
        // that comes back as 0 is treated as invalid.
        if (amount == 0 && !args[1].trim().equals("0")) amount = -1;
        // For example, "/eco add Steve 0" gives 0, which is below the minimum of 1, so an error is
        // sent and -1 is returned.
        if (amount < min) {
            module.sendText(sender, text("Invalid amount: " + args[1], NamedTextColor.RED));
            return -1;
        }
        return amount;
    }

    private List<String> completePlayers(CommandSender sender, String[] args) {
        if (args.length > 1) return List.of();
        return Bukkit.getOnlinePlayers().stream().map(Player::getName).toList();
    }
}
