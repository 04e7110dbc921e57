/*
 * Shows one grass block per claim of a clan, with lore giving its bounds and area. Left click asks
 * for confirmation and deletes the claim through ClaimManager, while right click opens
 * ClaimSettingsGUI for it. Items start at slot 0 over a glass background, with back and close at
 * slots 30 and 31. update redraws everything through buildContent.
 */
package me.valravan.clans.gui;

import java.util.List;

import me.valravan.clans.Clan;
import me.valravan.clans.claim.Claim;
import me.valravan.clans.claim.ClaimManager;
import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.util.UnItalic;
import me.valravan.fluxapi.util.gui.ConfirmationMenu;
import me.valravan.fluxapi.util.gui.InventoryGUI;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ClaimListGUI extends InventoryGUI {
	private final Player player;
	private final Clan clan;

	public ClaimListGUI(Player player, Clan clan) {
		super("Claim List", 36);
		this.player = player;
		this.clan = clan;
	}


	private void buildItems() {
		// A one-element array serves as a counter the lambda can change, giving claims slots 0, 1,
		// 2 and so on in getClaims iteration order.
		int[] slot = {0};
		clan.getClaims().forEach(claim -> {
			setItemWithClickAction(slot[0], buildItemFromClaim(claim), (p, type) -> {
				// Shift clicks act the same as plain clicks of the same mouse button.
				if (type == ClickType.RIGHT || type == ClickType.SHIFT_RIGHT) {
					editClaim(claim);
				} else if (type == ClickType.LEFT || type == ClickType.SHIFT_LEFT) {
					showRemoveClaimDialog(claim, p);
				}
			});
			slot[0]++;
		});
	}

	private void showRemoveClaimDialog(Claim claim, Player p) {
		// The confirmation only removes the claim; it does not reopen or redraw this list itself.
		ConfirmationMenu confirmationMenu = new ConfirmationMenu("Delete Claim?", (pl) -> {
			removeClaim(claim);
		});
		openNext(p, confirmationMenu);
	}

	private void removeClaim(Claim claim) {
		FluxService.get(ClaimManager.class).removeClaim(claim);
	}

	private void editClaim(Claim claim) {
		// The settings menu opens for the stored viewer through openNext, so its back button
		// returns here.
		ClaimSettingsGUI gui = new ClaimSettingsGUI(player, claim);
		openNext(player, gui);
	}

	private ItemStack buildItemFromClaim(Claim claim) {
		ItemStack item = new ItemStack(Material.GRASS_BLOCK);
		ItemMeta meta = item.getItemMeta();
		meta.displayName(Component.text(claim.getName(), NamedTextColor.GOLD));
		// Bounds are listed maximum corner first, then minimum corner.
		meta.lore(List.of(
				Component.text("Spans from x=" + claim.getMaxX() + ", z=" + claim.getMaxZ(), NamedTextColor.GRAY),
				Component.text("to x=" + claim.getMinX() + ", z=" + claim.getMinZ(), NamedTextColor.GRAY),
				Component.text("Volume: " + claim.getVolume() + " blocks²", NamedTextColor.GRAY),
				Component.text(""),
				Component.text("Left click to remove", NamedTextColor.YELLOW),
				Component.text("Right click to edit", NamedTextColor.YELLOW)
		));
		item.setItemMeta(UnItalic.removeItalicFromMeta(meta));
		return item;
	}

	@Override
	public void buildContent() {
		fillGlassPaneBackground();
		setBackButton(30);
		setCloseButton(31);

		buildItems();
	}

	@Override
	public void update() {
		buildContent();
	}
}
