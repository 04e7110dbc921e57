/*
 * Tracks active trades by mapping both participants to one shared TradeSession, so either player
 * finds the same session. endTrade closes both windows, completes or declines the session, then
 * removes both entries.
 */
package me.valravan.tradeplugin.trade;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class TradeManager {
    private final Plugin plugin;

    public TradeManager(Plugin plugin){
        this.plugin = plugin;
    }
    private final Map<Player, TradeSession> sessions = new HashMap<>();

    public boolean isInTrade(Player p) {
        return sessions.containsKey(p);
    }

    /**
     * Any existing entries for either player are replaced.
     */
    public void startTrade(Player p1, Player p2) {
        TradeSession session = new TradeSession(p1, p2);
        sessions.put(p1, session);
        sessions.put(p2, session);
    }

    public void endTrade(TradeSession session, boolean accepted) {
        session.getP1().closeInventory();
        session.getP2().closeInventory();

        if(accepted) {
            session.complete();
        }
        else{
            session.decline();
        }
        sessions.remove(session.getP1());
        sessions.remove(session.getP2());
    }

    public TradeSession getSession(Player p) {
        return sessions.get(p);
    }
}
