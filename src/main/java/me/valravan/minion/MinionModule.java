/*
 * Sets up the minion feature. Enabling registers the cobblestone and redstone enchanted-variant
 * recipes, the minion command, a factory, the two minion types with their item stacks, the placed
 * minions loaded from storage, and finally the minion listener. Disabling unregisters listeners
 * and saves the minions through the storage created during enable. reload simply runs disable and
 * then enable. The factory, storage and allMinions fields are filled during onEnable and read by
 * later steps and by onDisable.
 */
package me.valravan.minion;

import java.util.ArrayList;
import java.util.List;

import me.valravan.custom.recipes.enchantedVariant.EnchantedVariantRecipeManager;
import me.valravan.custom.recipes.enchantedVariant.item.EnchantedCobblestone;
import me.valravan.custom.recipes.enchantedVariant.item.EnchantedRedstone;
import me.valravan.custom.recipes.enchantedVariant.item.abstraction.DisableEnchantedItemPlacingListener;
import me.valravan.custom.recipes.enchantedVariant.item.abstraction.EnchantedItemRegistry;
import me.valravan.custom.recipes.enchantedVariant.item.abstraction.EnchantedVariant;
import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.util.interfaces.FluxAPIModule;
import me.valravan.minion.command.MinionCommand;
import me.valravan.minion.factory.MinionFactory;
import me.valravan.minion.impl.type.CobbleMinionType;
import me.valravan.minion.impl.type.RedstoneMinionType;
import me.valravan.minion.listener.MinionListener;
import me.valravan.minion.manager.MinionManager;
import me.valravan.minion.persistence.MinionStorage;
import me.valravan.minion.registry.MinionRegistry;
import me.valravan.minion.runtime.PlacedMinion;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class MinionModule extends FluxAPIModule 
{
	private List<ItemStack> allMinions;
	private MinionFactory factory;
	private MinionStorage storage; 
	
	private EnchantedVariantRecipeManager enchantedVariantRecipeManager;
	

	public MinionModule(JavaPlugin plugin) {
		super(plugin);
	}

	public String getPrefix() {
		return "[Minions]";
	}

	@Override
	public void onEnable() 
	{
		// A fresh list on each enable keeps a reload from adding the same minion items twice.
		allMinions = new ArrayList<ItemStack>(); 
		
		customRecipes();
		
		registerCommand("minion", new MinionCommand(this));
		
		// The factory must exist before registerMinions, which calls createItems, and before the
		// listener, which takes the factory's minion item.
		factory = new MinionFactory();
		registerMinions();
		
		// This assigns storage; saveAllMinions in onDisable relies on it, so onDisable expects
		// onEnable to have run.
		loadAllMinions();
		 
		registerListener(new MinionListener(plugin, factory.getMinionItem()));
		
	}
	
	private void customRecipes()
	{
		// The recipe manager is looked up from FluxService, so it must be registered before this
		// module is enabled.
		this.enchantedVariantRecipeManager = FluxService.get(EnchantedVariantRecipeManager.class);
		
		registerListener(new DisableEnchantedItemPlacingListener());
		registerRecipes();
		clearRecipes();
	}
	
	private void registerRecipes()
	{
		EnchantedVariant enchantedCobblestone = new EnchantedCobblestone();
		// The base material is mapped to its enchanted stack, and the item's id key is registered
		// as a no-place item in EnchantedItemRegistry.
		enchantedVariantRecipeManager.registerRecipe(Material.COBBLESTONE, enchantedCobblestone.getItemStack());
		EnchantedItemRegistry.registerNoPlaceItem(enchantedCobblestone.getItemIdKey());
		
		EnchantedVariant enchantedRedstone = new EnchantedRedstone();
		enchantedVariantRecipeManager.registerRecipe(Material.REDSTONE, enchantedRedstone.getItemStack());
		EnchantedItemRegistry.registerNoPlaceItem(enchantedRedstone.getItemIdKey());
	}
	
	public void clearRecipes()
	{ 
	}
	
	public void loadAllMinions()
	{
		storage = new MinionStorage(plugin);
	    List<PlacedMinion> minions = storage.loadAll();
	    // The loaded minions are handed to MinionManager to be started and registered with the
	    // plugin.
	    MinionManager.startAndRegisterAll(plugin, minions);
	}
	
	public List<ItemStack> getAllMinions() {
		return allMinions;
	}
	
	public void registerMinions()
	{
		registerCobbleStoneMinions();
		registerRedstoneMinions();
	}
	
	private void registerRedstoneMinions()
	{
		// The type is registered in MinionRegistry before the factory builds its items from the
		// same id string.
		MinionRegistry.register(new RedstoneMinionType());
		List<ItemStack> heads = factory.createItems("redstone");
		allMinions.addAll(heads);
	}

	public void registerCobbleStoneMinions()
	{
		MinionRegistry.register(new CobbleMinionType());
		List<ItemStack> heads = factory.createItems("cobblestone");
		allMinions.addAll(heads);
	}
	
	/**
	 * Disabling first saves placed minions before onEnable reloads them from storage and rebuilds
	 * the list and factory.
	 */
	public void reload() 
	{
		plugin.getLogger().info("Reloading Minions");
        onDisable();
        onEnable();
	}
	
	@Override
	public void onDisable() 
	{
		clearRecipes();
		unregisterAllListeners();
		saveAllMinions();
	}
	
	private void saveAllMinions()
	{
		storage.saveAllMinionsToStorage();
	}

}
