/*
 * Wires the trading feature into the FluxAPI module lifecycle: onEnable builds the trade manager
 * and the request manager, then registers two listeners and the trade and acceptTrade commands.
 * Each listener and command reads the managers through the getters once, in its constructor. The
 * managers must therefore be created before those objects, and both getters return null until
 * onEnable has run.
 */
package me.valravan.tradeplugin;

import me.valravan.fluxapi.util.interfaces.FluxAPIModule;
import me.valravan.tradeplugin.command.TradeAcceptCommand;
import me.valravan.tradeplugin.command.TradeCommand;
import me.valravan.tradeplugin.listener.PlayerInteractListener;
import me.valravan.tradeplugin.listener.TradeInventoryListener;
import me.valravan.tradeplugin.trade.TradeManager;
import me.valravan.tradeplugin.trade.TradeRequestManager;

import org.bukkit.plugin.java.JavaPlugin;

public class TradeModule extends FluxAPIModule {

    private TradeManager tradeManager;
    private TradeRequestManager requestManager;

    public TradeModule(JavaPlugin plugin) {
        super(plugin);
    }

    @Override
    public String getPrefix() {
        return "[Trade]";
    }

    @Override
    public void onEnable() {
        this.tradeManager = new TradeManager(plugin);
        this.requestManager = new TradeRequestManager(this);

        registerListener(new PlayerInteractListener(this));
        registerListener(new TradeInventoryListener(this));

        registerCommand("trade", new TradeCommand(this));
        registerCommand("acceptTrade", new TradeAcceptCommand(this));
    }

    @Override
    public void onDisable() {

    }

    public TradeManager getTradeManager() {
        return tradeManager;
    }

    public TradeRequestManager getRequestManager() {
        return requestManager;
    }
}
