/*
 * Lists every clan as a head item across pages of 30. Left click opens that clan's ClanMenu. Right
 * click asks for confirmation, then removes the clan together with its claims. buildContent lays
 * down the glass background, the back and close buttons at slots 30 and 31, and then the clan
 * heads and paging arrows. The page field persists, and the arrows change it and call open to
 * redraw.
 */
package me.valravan.clans.gui;

import java.util.ArrayList;
import java.util.List;

import me.valravan.clans.Clan;
import me.valravan.clans.ClanManager;
import me.valravan.clans.ClanModule;
import me.valravan.clans.claim.ClaimManager;
import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.util.CustomHeadCreator;
import me.valravan.fluxapi.util.gui.ConfirmationMenu;
import me.valravan.fluxapi.util.gui.InventoryGUI;
import me.valravan.fluxapi.util.itemdesign.ItemOptions;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class AdminMenuGUI extends InventoryGUI {

	/**
	 * openClanGUI opens the ClanMenu for this stored viewer.
	 */
	private final Player player;
	/**
	 * This is a zero-based page index: page n covers clan list indices 30n to 30n+29.
	 */
	private int page = 0;

	public AdminMenuGUI(Player player) {
		super("Admin Panel - Edit all clans", 36);
		this.player = player;
	}

	private void fillClansMenuWithClans() {
		ArrayList<Clan> clans = FluxService.get(ClanManager.class).getClans();
		// 30 clans a page, in the slots above the back and close buttons
		for (int i = page * 30; i < clans.size() && i < page * 30 + 30; i++) {
			Clan clan = clans.get(i);
			ItemStack descriptor = buildItemStackFromClan(clan);
			// The slot is the index relative to the page start, so on page 1, clan 42 lands in
			// slot 12.
			setItemWithClickAction(i - page * 30, descriptor, (p, type) -> {
				if (type == ClickType.RIGHT) {
					// On confirm, the clan is removed and the confirming player is sent back to
					// the previous menu.
					ConfirmationMenu menu = new ConfirmationMenu("Remove clan " + clan.getName(), player -> {
						FluxService.get(ClanModule.class).sendText(player, Component.text("You removed the clan " + clan.getName()));
						removeClan(clan);
						openPrevious(player);
					});
					menu.openWithListener(p);
				} else if (type == ClickType.LEFT) {
					openClanGUI(clan);
				}
			});
		}
		if (page > 0) {
			// Previous appears only after the first page, and Next appears only when more clans
			// follow. With 31 clans, page 0 shows Next (30 < 31), while page 1 does not (60 is not
			// < 31).
			setItemWithClickAction(34, new ItemOptions(Material.ARROW).setName(Component.text("Previous Page", NamedTextColor.GREEN)).buildItemStack(), (p, type) -> {
				page--;
				open(p);
			});
		}
		if (page * 30 + 30 < clans.size()) {
			setItemWithClickAction(35, new ItemOptions(Material.ARROW).setName(Component.text("Next Page", NamedTextColor.GREEN)).buildItemStack(), (p, type) -> {
				page++;
				open(p);
			});
		}
	}

	private void openClanGUI(Clan clan) {
		ClanMenu menu = new ClanMenu(clan, player);
		// The nested ClanMenu gets a back button at slot 30, and since it is opened with openNext,
		// that button leads back here.
		menu.setBackButton(30);
		openNext(player, menu);
	}

	private void removeClan(Clan clan) {
		// The clan's claims are removed from ClaimManager before the clan itself is dropped from
		// ClanManager.
		FluxService.get(ClaimManager.class).removeClaims(clan.getClaims());
		FluxService.get(ClanManager.class).removeClan(clan.getName());
	}

	private ItemStack buildItemStackFromClan(Clan clan) {
		// A clan with a null owner gets a fixed textured head and an Unknown owner line. Otherwise
		// the owner's own head is used.
		if (clan.getOwner() == null) return CustomHeadCreator.createCustomHead(
				"eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMjcwNWZkOTRhMGM0MzE5MjdmYjRlNjM5YjBmY2ZiNDk3MTdlNDEyMjg1YTAyYjQzOWUwMTEyZGEyMmIyZTJlYyJ9fX0=",
				Component.text(clan.getName()),
				List.of(
						Component.text("Owner: Unknown", NamedTextColor.GOLD),
						Component.text(""),
						Component.text("Right click to remove", NamedTextColor.YELLOW),
						Component.text("Left click to open a GUI for this clan",
								NamedTextColor.YELLOW)
				)
		);
		return CustomHeadCreator.createCustomHead(clan.getOwner(), Component.text(clan.getName()), List.of(
				Component.text("Owner: " + clan.getOwner().getName(), NamedTextColor.GOLD),
				Component.text(""),
				Component.text("Right click to remove", NamedTextColor.YELLOW),
				Component.text("Left click to open a GUI for this clan",
						NamedTextColor.YELLOW)
		));

	}

	@Override
	public void buildContent() {
		fillGlassPaneBackground();
		setBackButton(30);
		setCloseButton(31);
		fillClansMenuWithClans();
	}

	@Override
	public void update() {

	}
}
