/*
 * Registers the /clan command tree and answers each subcommand in chat through the ClanModule's
 * sendText. Most handlers act only for player senders and first look up the sender's clan through
 * ClanManager. When the sender is not a player or has no clan, they return without replying.
 * Saving, clearing all claims, reloading and removing a clan are limited to operators. Two tab
 * completers fill in arguments: one offers all clan names, and the other offers the names with
 * pending requests on the sender's own clan.
 */
package me.valravan.clans.command;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import me.valravan.clans.Clan;
import me.valravan.clans.ClanManager;
import me.valravan.clans.ClanModule;
import me.valravan.clans.claim.Claim;
import me.valravan.clans.claim.ClaimManager;
import me.valravan.clans.gui.ClanMenu;
import me.valravan.custom.item.abstraction.instance.ItemInstance;
import me.valravan.custom.item.abstraction.registry.CustomItemRegistry;
import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.util.command.CommandNode;
import me.valravan.fluxapi.util.command.CustomCommand;
import me.valravan.fluxapi.util.gui.InventoryManager;

import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import static net.kyori.adventure.text.Component.text;

public class ClanCommand extends CustomCommand {
    /**
     * Handlers use this instance to look up, join, leave, create and remove clans. handleSave and
     * the claim handlers fetch their managers from FluxService instead.
     */
    private final ClanManager manager;

    public ClanCommand(ClanManager manager) {
        // The base command is bound to the ClanModule service, and every reply below goes through
        // that module's sendText.
        super(FluxService.get(ClanModule.class));
        this.manager = manager;
    }

    @Override
    public CommandNode getRootCommand() {
        // Every subcommand registered in createCommands hangs under this root, so each one is
        // typed as /clan <name>.
        return new CommandNode("clan", "Main clan command", null);
    }

    @Override
    public void createCommands() {
        // A node returned by registerSubCommand is kept only where it needs children or a tab
        // completer. For example, claim gets three nested nodes, which gives /clan claim info.
        registerSubCommand("list", "List all clans", this::handleList);
        registerSubCommand("leave", "Leave your current clan", this::handleLeaveClan);
        registerSubCommand("reload", "Reload the clan Plugin", this::handleReload);
        registerSubCommand("members", "Show the members of your clan", this::handleShowMembers);
        registerSubCommand("save", "Save all clans and Claims", this::handleSave);
        registerSubCommand("menu", "Shows a GUI to handle your clan if you are the owner", this::handleGUI);
        CommandNode claimNode = registerSubCommand("claim", "Claim land for your clan", this::handleClaim);
        claimNode.registerSubCommand("info", "Get information about your claims", this::infoClaims);
        claimNode.registerSubCommand("removeAll", "Remove all current claims", this::removeAllClaims);
        claimNode.registerSubCommand("tool", "Get the claimTool", this::getClaimTool);
        CommandNode acceptNode = registerSubCommand("acceptRequest", "Accept a pending request of a player", this::handleAcceptRequest);
        // acceptRequest and declineRequest share one completer, which offers the pending request
        // names of the sender's own clan.
        acceptNode.setTabCompleter(this::completeRequests);
        CommandNode declineNode = registerSubCommand("declineRequest", "Decline a pending request of a player", this::handleDeclineRequest);
        declineNode.setTabCompleter(this::completeRequests);
        CommandNode removeNode = registerSubCommand("remove", "Remove a Clan", this::removeClan);
        // remove and join both complete from the full list of clan names.
        removeNode.setTabCompleter(this::completeClans);
        CommandNode joinNode = registerSubCommand("join", "Join a clan", this::handleJoin);
        joinNode.setTabCompleter(this::completeClans);
        registerSubCommand("create", "Create a new clan", this::handleCreate);
    }

    private void getClaimTool(CommandSender sender, String[] strings) {
        if (sender instanceof Player p) {
            // A fresh stack is built from the registry entry keyed claim_tool on every call. A
            // non-player sender gets neither the item nor a message.
            p.getInventory().addItem(new ItemInstance(CustomItemRegistry.get("claim_tool")).buildItemStack());
            module.sendText(p, text("The tool magically appears in your inventory! How convenient!"));
        }
    }

    private void handleSave(CommandSender sender, String[] strings) {
        // Only operators may save, and no reply is sent to anyone, whether the save runs or not.
        if (!sender.isOp()) return;
        FluxService.get(ClanManager.class).saveClans();
    }

    private void removeAllClaims(CommandSender sender, String[] strings) {
        if (sender instanceof Player player) {
            // This needs both a player sender and operator status. It clears every claim through
            // ClaimManager, not only the claims of the sender's clan.
            if (sender.isOp()) FluxService.get(ClaimManager.class).removeAllClaims();
        }
    }

    private void infoClaims(CommandSender sender, String[] strings) {
        if (sender instanceof Player player) {
            UUID uuid = player.getUniqueId();
            Clan myClan = manager.getMyClan(uuid);
            // A player without a clan gets no output at all.
            if (myClan == null) {
                return;
            }
            module.sendText(player, text("List of all claims in clan " + myClan.getName(), NamedTextColor.GREEN, TextDecoration.UNDERLINED));
            // Each claim produces three messages: its name, its X and Z bounds with the maximum
            // printed first, and its volume.
            for (Claim claim : myClan.getClaims()) {
                module.sendText(player, text("Claim: " + claim.getName(), NamedTextColor.GOLD));
                module.sendText(player, text("This claim spans from X: " + claim.getMaxX() + " to X: " + claim.getMinX(), NamedTextColor.GRAY)
                                                .appendNewline()
                                                .append(text("        and from Z: " + claim.getMaxZ() + " to Z: " + claim.getMinZ(), NamedTextColor.GRAY)));
                module.sendText(player, text("Volume of this claim is " + claim.getVolume() + " Blocks", NamedTextColor.GRAY));
            }
        }
    }

    private void handleClaim(CommandSender sender, String[] strings) {
    }

    private void handleGUI(CommandSender sender, String[] strings) {
        if (sender instanceof Player player) {
            // No ownership check happens here. A player with a clan gets the ClanMenu, and a
            // player without one gets no reply.
            Clan myClan = manager.getMyClan(player.getUniqueId());
            if (myClan == null) return;
            InventoryManager.openFor(player, new ClanMenu(myClan, player));
        }
    }

    private void handleDeclineRequest(CommandSender sender, String[] strings) {
        if (sender instanceof Player player) {
            // The first argument is the requesting player's name. If it is missing or empty, the
            // command ends silently.
            if (strings.length == 0 || strings[0] == null || strings[0].isEmpty()) return;
            UUID uuid = player.getUniqueId();
            Clan clan = manager.getMyClan(uuid);
            if (clan == null) return;
            // denyRequest receives both the sender's UUID and the name. A false result covers
            // either case, a non-owner sender or a name with no request, so the reply names both.
            if (clan.denyRequest(uuid, strings[0])) {
                module.sendText(player, text("You declined the request from " + strings[0] + "."));
            } else {
                module.sendText(player, text("You are not the owner, or " + strings[0] + " hasn't requested to join your clan."));
            }
        }
    }

    private void handleAcceptRequest(CommandSender sender, String[] strings) {
        if (sender instanceof Player player) {
            if (strings.length == 0 || strings[0] == null || strings[0].isEmpty()) return;
            UUID uuid = player.getUniqueId();
            Clan clan = manager.getMyClan(uuid);
            if (clan == null) return;
            // This mirrors handleDeclineRequest, with acceptRequest deciding both ownership and
            // whether the name is pending.
            if (clan.acceptRequest(uuid, strings[0])) {
                module.sendText(player, text("You accepted the request from " + strings[0] + "."));
            } else {
                module.sendText(player, text("You are not the owner, or " + strings[0] + " hasn't requested to join your clan."));
            }
        }
    }

    private void handleShowMembers(CommandSender sender, String[] strings) {
        if (sender instanceof Player player) {
            UUID uuid = player.getUniqueId();
            Clan clan = manager.getMyClan(uuid);
            if (clan == null) return;

            module.sendText(player, text("§6=== Clan Members - " + clan.getName() + " ==="));

            // A null owner prints as Unknown rather than failing on getName.
            Player owner = clan.getOwner();
            module.sendText(player, text("Owner: ", NamedTextColor.RED).append(text(owner == null ? "Unknown" : owner.getName(), NamedTextColor.GRAY)));



            // Bukkit.getPlayer returns only online players, so offline members are skipped with no
            // placeholder line.
            for (UUID member : clan.getMembers()) {
                Player p = Bukkit.getPlayer(member);
                if (p == null) continue;
                module.sendText(player, text(p.getName()));
            }
        }
    }

    private void handleReload(CommandSender sender, String[] strings) {
        if (sender.isOp()) {
            // reload is inherited from CustomCommand, and the Reloading message is sent after it
            // returns.
            reload();
            module.sendText(sender, text("Reloading..."));
        }
    }

    private void handleLeaveClan(CommandSender sender, String[] strings) {
        if (sender instanceof Player player) {
            UUID uuid = player.getUniqueId();
            // The clan is fetched before leaving, so its owner and name are still at hand after
            // leaveClan has removed the player.
            Clan clan = manager.getMyClan(uuid);
            if (manager.leaveClan(uuid)) {
                module.sendText(player, text("You left your Clan "));
                // After a successful leave, an owner's clan is removed by name. A false result
                // from leaveClan gets the combined reply below.
                if (player.equals(clan.getOwner())) {
                    manager.removeClan(clan.getName());
                    module.sendText(player, text("The clan was deleted since you are the only one left!"));
                }
            } else {
                module.sendText(player, text("You cannot leave this clan! Either join a clan or if you are an owner, please remove all members first!"));
            }
        }
    }

    private void handleHelp(CommandSender sender, String[] strings) {
        sendHelp(sender);
    }

    private void removeClan(CommandSender commandSender, String[] strings) {
        // This is operator-only with silent returns. The clan is removed by the exact name given
        // as the first argument.
        if (!commandSender.isOp()) {
            return;
        }
        if (strings.length == 0 || strings[0] == null || strings[0].isEmpty()) return;
        manager.removeClan(strings[0]);
    }

    private void handleCreate(CommandSender commandSender, String[] strings) {
        if (commandSender instanceof Player player) {
            // All arguments are joined with hyphens, so /clan create Red Wolves makes a clan named
            // Red-Wolves.
            String name = String.join("-", strings);
            // Membership is checked first so that a member gets this specific reply. A false
            // result from createClan then gets the reply about a taken name.
            if (manager.getMyClan(player.getUniqueId()) != null) {
                module.sendText(player, text("You are already in a clan! Leave your clan first!"));
                return;
            }
            if (manager.createClan(player, name)) {
                module.sendText(player, text("Creating the Clan " + name + " ..."));
            } else {
                module.sendText(player, text("The Name for the Clan " + name + " is already taken or you are already in a clan!"));
            }
        }
    }

    private void handleList(CommandSender sender, String[] args) {
        // Any sender, including the console, may list clans. Names are sent one message each, in
        // getClans order.
        module.sendText(sender, text("Aktuelle Liste an Clans: "));
        for (Clan clan : manager.getClans()) {
            module.sendText(sender, text(clan.getName()));
        }
    }

    private void handleJoin(CommandSender sender, String[] args) {
        if (sender instanceof Player player) {
            // join only sends a request. A false result from joinClan produces no message.
            if (args.length < 1) {
                module.sendText(sender, text("Usage: /clan join <clan>"));
                return;
            }
            if (manager.joinClan(player.getUniqueId(), args[0])) {
                module.sendText(player, text("Sent a request to join the clan " + args[0]));
            }
        }
    }

    private List<String> completeClans(CommandSender sender, String[] args) {
        if (sender instanceof Player player) {
            // Only the last typed argument is matched, lowercased, as a prefix of the lowercased
            // names. Typing wo offers Wolves but not Owls.
            String partial = args.length > 0 ? args[args.length - 1].toLowerCase() : "";
            // A null clan list yields a single hint entry instead of names.
            if (manager.getClans() == null) {
                return List.of("No Clan found!");
            }
            return manager.getClans().stream().map(Clan::getName).filter(name -> name.toLowerCase().startsWith(partial)).collect(Collectors.toList());
        } else {
            // A non-player sender gets a hint entry in place of completions.
            return List.of("Your not a player!");
        }
    }

    private List<String> completeRequests(CommandSender sender, String[] args) {
        if (sender instanceof Player player) {
            // Requests come from the sender's own clan, so a clanless player gets a hint entry
            // instead.
            Clan clan = manager.getMyClan(player.getUniqueId());

            if (clan == null) {
                return List.of("You are not in a clan!");
            }

            String partial = args.length > 0 ? args[args.length - 1].toLowerCase() : "";

            // Request names are matched by case-insensitive prefix, the same way as in
            // completeClans.
            return clan.getRequests().stream()
                    .filter(name -> name.toLowerCase().startsWith(partial))
                    .collect(Collectors.toList());
        } else {
            return List.of("Your not a player!");
        }
    }
}
