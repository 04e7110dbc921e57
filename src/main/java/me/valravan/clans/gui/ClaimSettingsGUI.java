/*
 * Lets a player toggle each setting of one claim and rename the claim. Each entry in the claim's
 * settings map becomes an item starting at slot 0, with lore showing its current state. Clicking
 * an item toggles that setting on the claim, and update redraws only those items. The sign at slot
 * 35 opens a sign input whose first line becomes the claim's new name, after which this menu is
 * redrawn and reopened.
 */
package me.valravan.clans.gui;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import me.valravan.clans.claim.Claim;
import me.valravan.clans.settings.ClaimSetting;
import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.util.UnItalic;
import me.valravan.fluxapi.util.gui.InventoryGUI;
import me.valravan.fluxapi.util.gui.input.SignMenuFactory;
import me.valravan.fluxapi.util.itemdesign.ItemOptions;
import me.valravan.fluxapi.util.itemdesign.LoreDesigner;
import me.valravan.main.BazaarFlux;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ClaimSettingsGUI extends InventoryGUI {
	private final Player player;
	private final Claim claim;

	public ClaimSettingsGUI(Player player, Claim claim) {
		super("Claim Settings", 36);
		this.player = player;
		this.claim = claim;
	}


	private void buildItems() {
		// AtomicInteger here only serves as a counter the lambda can change. Slots follow the
		// map's iteration order.
		AtomicInteger slot = new AtomicInteger(0);
		claim.getSettings().asMap().forEach((setting, value) -> {
			// Each click action captures its setting, so a toggle acts on the claim's live
			// settings rather than on the value drawn into the item.
			setItemWithClickAction(slot.get(), buildDecorationItem(setting, value), (p, type) -> toggleAndUpdate(p, setting));
			slot.getAndIncrement();
		});
	}

	private void toggleAndUpdate(Player p, ClaimSetting setting) {
		// The toggle happens first, so update rebuilds the items from the changed map and the lore
		// state flips right after the click.
		claim.getSettings().toggleSetting(setting);
		update();
	}

	private ItemStack buildDecorationItem(ClaimSetting setting, boolean enabled) {
		// The suffix uses the same markup that LoreDesigner receives in the descriptions. For
		// example, an enabled setting ends with two breaks and a green ENABLED.
		String state = "<br><br>Current state: " + (enabled ? "<green>ENABLED" : "<red>DISABLED");
		switch (setting) {
			case BLOCK_BREAK:
				return buildItemFromParams(
						Material.DIAMOND_PICKAXE, Component.text("Breaking blocks"),
						LoreDesigner.createLore("<br>Enable / Disable the ability of other Players not in your clan to break all kinds of blocks!" + state)
				);
			case OPEN_CONTAINER:
				return buildItemFromParams(
						Material.CHEST, Component.text("Opening Containers"),
						LoreDesigner.createLore("<br>Determines if outsiders are allowed to open Containers like chests, barrels, shulkers!" + state)
				);
			case BLOCK_PLACE:
				return buildItemFromParams(
						Material.OAK_PLANKS, Component.text("Placing Blocks"),
						LoreDesigner.createLore("<br>Enable / Disable the ability of other Players not in your clan to place blocks inside your territory!" + state)
				);
			case EXPLOSIONS:
				return buildItemFromParams(
						Material.TNT, Component.text("Explosions"),
						LoreDesigner.createLore("<br>Enable / Disable the usage of Explosives to damage your builds inside this claim! <br>This applies to any explosions like creepers, tnt and tnt minecarts!" + state)
				);
			case ALLOW_HITTING_MOBS:
				return buildItemFromParams(
						Material.ZOMBIE_HEAD, Component.text("Hitting mobs"),
						LoreDesigner.createLore("<br>Determines whether players inside your claims may attack hostile or passive mobs in your land!" + state)
				);
			case ALLOW_HITTING_PLAYERS:
				return buildItemFromParams(
						Material.PLAYER_HEAD, Component.text("PvP"),
						LoreDesigner.createLore("<br>Toggle whether players can hurt each other physically inside this claim (PvP)" + state)
				);
			case INTERACT_BLOCK:
				return buildItemFromParams(
						Material.LEVER, Component.text("Interacting with blocks"),
						LoreDesigner.createLore("<br>Controls whether non-clan players can interact with mechanisms like buttons, levers, and doors!" + state)
				);
			case INTERACT_ENTITY:
				return buildItemFromParams(
						Material.VILLAGER_SPAWN_EGG, Component.text("Interacting with entities"),
						LoreDesigner.createLore("<br>Determines if outsiders may right-click or otherwise interact with animals and NPC entities!" + state)
				);
			case USE_ANVIL:
				return buildItemFromParams(
						Material.ANVIL, Component.text("Using Anvils"),
						LoreDesigner.createLore("<br>Control if outsiders can use anvils inside your territory to repair or rename items!" + state)
				);
			case INTERACT_IGNITION:
				return buildItemFromParams(
						Material.FLINT_AND_STEEL, Component.text("Igniting blocks"),
						LoreDesigner.createLore("<br>Allow or prevent outsiders from using flint and steel to ignite blocks within your clan land! <br><red>WARNING: This doesn't prevent others from igniting TNT!" + state)
				);
		}
		// A setting with no case above gets an AIR item, so its slot shows empty.
		return new ItemStack(Material.AIR);
	}

	private ItemStack buildItemFromParams(Material material, Component displayName, List<Component> lore) {
		ItemStack item = new ItemStack(material);
		ItemMeta meta = item.getItemMeta();
		// The name is recolored gold, and attributes are hidden so that tool items such as the
		// pickaxe show only the lore.
		meta.displayName(displayName.color(NamedTextColor.GOLD));
		meta.lore(lore);
		meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
		item.setItemMeta(UnItalic.removeItalicFromMeta(meta));
		return item;
	}

	private void setRenameButton() {
		setItemWithClickAction(35, new ItemOptions(Material.OAK_SIGN)
				.setName(Component.text("Rename Claim", NamedTextColor.YELLOW))
				.setLore(LoreDesigner.createLore("<dark_gray>Click to rename this claim into anything your heart desires!"))
				.buildItemStack(), this::showRename);
	}

	private void showRename(Player player, ClickType type) {
		// The sign template leaves its first line blank for input, and the other three lines hold
		// the prompt.
		SignMenuFactory.SignMenu menu = new SignMenuFactory(FluxService.get(BazaarFlux.class)).newMenu(List.of("", "^^^^^^^^^^^^", "Enter the new", "name of the claim")).reopenIfFail(true).response((p, strings) -> {
			// An empty first line returns false, which rejects the input; reopenIfFail is set for
			// that case.
			if (strings[0].isEmpty()) return false;
			rename(strings[0]);
			// After renaming, the menu is redrawn and reopened because the sign input replaced it
			// on screen.
			update();
			open(p);
			return true;
		});
		menu.open(player);
	}

	private void rename(String input) {
		claim.setName(input);
	}

	@Override
	public void buildContent() {
		fillGlassPaneBackground();
		setBackButton(30);
		setCloseButton(31);
		setRenameButton();

		buildItems();
	}

	@Override
	public void update() {
		// Only the setting items are redrawn. The background, buttons and rename sign keep what
		// buildContent put there.
		buildItems();
	}
}
