/*
 * On enable, this module registers the IslandNPC class with the NPC registry and then finalizes
 * registration, so IslandNPC is known before finalizeRegistration runs. Disabling does nothing.
 */
package me.valravan.npc;

import me.valravan.fluxapi.npc.registry.NPCRegistry;
import me.valravan.fluxapi.util.interfaces.FluxAPIModule;
import me.valravan.npc.types.IslandNPC;

import org.bukkit.plugin.java.JavaPlugin;

public class NPCRegistrator extends FluxAPIModule {

    public NPCRegistrator(JavaPlugin plugin) {
        super(plugin);
    }

    @Override
    public String getPrefix() {
        return "[NPCRegistrator] [You should never see this!]";
    }

    @Override
    public void onEnable() {
        registerNPCSubTypes();
        finalizeNPCLoading();
    }

    @Override
    public void onDisable() {

    }

    private void finalizeNPCLoading(){
        NPCRegistry.finalizeRegistration();
    }

    private void registerNPCSubTypes(){
        NPCRegistry.registerNPC(IslandNPC.class);
    }
}
