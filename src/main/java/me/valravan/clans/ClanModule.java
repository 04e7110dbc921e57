/*
 * Wires up the clan feature when the module is enabled. It registers the managers and the claim
 * listener in FluxService, hooks up the clan command, and saves clans to file on disable.
 */
package me.valravan.clans;

import me.valravan.clans.claim.ClaimListener;
import me.valravan.clans.claim.ClaimManager;
import me.valravan.clans.command.ClanCommand;
import me.valravan.clans.placeholder.ClanPlaceHolder;
import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.util.interfaces.FluxAPIModule;

import org.bukkit.plugin.java.JavaPlugin;

public class ClanModule extends FluxAPIModule {

    public ClanModule(JavaPlugin plugin) {
        super(plugin);
    }

    public String getPrefix(){
        return "[Clan]";
    }

    @Override
    public void onEnable(){
        ClaimManager claimManager = new ClaimManager();
        // Must come after the ClaimManager, because the constructor loads claims straight into it.
        ClanManager clanManager = new ClanManager(plugin, claimManager);

        FluxService.register(ClaimManager.class, claimManager);
        // Registration is what lets Clan, ClaimListener and onDisable reach these through
        // FluxService.get.
        FluxService.register(ClanManager.class, clanManager);

        ClaimListener claimListener = new ClaimListener(claimManager);
        FluxService.register(ClaimListener.class, claimListener);

        registerCommand("clan", new ClanCommand(clanManager));
        registerListener(claimListener);

        // The placeholder expansion is registered only while PlaceholderAPI is enabled.
        if (plugin.getServer().getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            new ClanPlaceHolder().register();
        }
    }

    @Override
    public void onDisable(){
        unregisterAllListeners();
        // Saves through the instance that onEnable registered.
        FluxService.get(ClanManager.class).saveClans();
    }
}
