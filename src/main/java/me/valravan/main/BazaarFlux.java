/*
 * Plugin entry point. On enable it registers itself and a WorldManager in FluxService, loads
 * translations, registers the inventory manager, enables each feature module in the listed order,
 * and finally adds the chat listener. On disable each recorded module is disabled and removed from
 * FluxService again. fluxAPIModules is the shared record that links the two phases.
 */
package me.valravan.main;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.valravan.clans.ClanModule;
import me.valravan.custom.enchantment.EnchantmentModule;
import me.valravan.custom.entity.CustomEntityModule;
import me.valravan.custom.item.CustomItemModule;
import me.valravan.custom.recipes.CustomRecipeModule;
import me.valravan.dungeon.DungeonModule;
import me.valravan.economy.EconomyModule;
import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.main.FluxAPI;
import me.valravan.fluxapi.util.gui.InventoryManager;
import me.valravan.fluxapi.util.interfaces.FluxAPIModule;
import me.valravan.minion.MinionModule;
import me.valravan.npc.NPCRegistrator;
import me.valravan.profile.ProfileModule;
import me.valravan.tradeplugin.TradeModule;
import me.valravan.util.listeners.ChatListener;
import me.valravan.util.translator.Translator;
import me.valravan.world.util.WorldManager;

public class BazaarFlux extends FluxAPI 
{
	private final List<FluxAPIModule> fluxAPIModules = new ArrayList<>();
	
	@Override
	public void onEnable() 
	{ 
		// This is registered first so that code run during module enabling can reach the plugin
		// through FluxService.get(BazaarFlux.class), as MinionLevel does.
		FluxService.register(BazaarFlux.class, this);
		FluxService.register(WorldManager.class, new WorldManager());
		
		// Translations are loaded before any module is enabled.
		reloadTranslations();
		
		InventoryManager.register(this);
		
		// All module constructors run before any onEnable, because the varargs array is built
		// first. Enabling then follows this list order, so a module can only find services that
		// earlier steps have registered.
		registerAllModules(
		    new CustomItemModule(this),
		    new TradeModule(this),
		    new ClanModule(this),
		    new EconomyModule(this),
		    new CustomRecipeModule(this),
		    new MinionModule(this),
		    new CustomEntityModule(this),
		    new ProfileModule(this),
		    new DungeonModule(this),
		    new EnchantmentModule(this),
		    new NPCRegistrator(this)
		);
		
		getServer().getPluginManager().registerEvents(new ChatListener(), this);
	}
	
    public void reloadTranslations() {
        // Translations are read from the "translation" folder inside the plugin's data folder.
        Translator.init(
            new File(getDataFolder().getPath() + "/translation"),
            "en"
        );
    }

    private void registerAllModules(FluxAPIModule... modules) 
    {
        for (FluxAPIModule module : modules) 
        {
            // The module is recorded before it is enabled, so onDisable visits it later.
            fluxAPIModules.add(module);
            registerModule(module);
        }
    }
	
	   private void registerModule(FluxAPIModule module) {
	       FluxService.registerModule(module.getClass(), module);
	       module.onEnable();
	   }
	
	   @Override
	   public void onDisable() {
	       // Modules are disabled in the same order they were enabled, not in reverse.
	       for (FluxAPIModule module : fluxAPIModules) {
	           module.onDisable();
	           FluxService.unregisterModule(module.getClass());
	       }
	   }
}
