/*
 * Builds a 36-slot clan menu for one player. buildContent first fills the background with gray
 * panes and puts a close button at slot 31, then places clickable items that open sub-menus
 * through openNext. Slot 13 opens the clan's member list and slot 15 the claim list. Slot 35 opens
 * the admin panel, but only for players holding the clan.admin permission. Each item builder sets
 * a gold name and gray lore, then strips italics from the meta. The clan and viewing player are
 * fixed at construction and shared by every click handler.
 */
package me.valravan.clans.gui;

import java.util.List;

import me.valravan.clans.Clan;
import me.valravan.clans.ClanManager;
import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.util.UnItalic;
import me.valravan.fluxapi.util.gui.InventoryGUI;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ClanMenu extends InventoryGUI {

    private final Clan clan;
    private final Player player;

    public ClanMenu(Clan clan, Player player) {
        // The title embeds the clan name, so clan must be non-null here; 36 slots make four rows
        // of nine.
        super("Clan Menu - " + clan.getName(), 36);
        this.clan = clan;
        this.player = player;
    }

    private void buildClaimList() {

        ItemStack claimList = buildClaimListItem();

        // Slot 15 sits two places right of the member list in the same row; the claim list is
        // built for the stored player and clan.
        setItemWithClickAction(15, claimList,
                (p, click) -> openNext(p, new ClaimListGUI(player, clan)));
    }

    private ItemStack buildClaimListItem() {

        ItemStack claimListItem = new ItemStack(Material.GRASS_BLOCK);
        ItemMeta meta = claimListItem.getItemMeta();

        meta.displayName(
                Component.text("Claim List", NamedTextColor.GOLD)
        );
        meta.lore(
                List.of(
                        Component.text("Modify all claims", NamedTextColor.GRAY),
                        Component.text("inside your clan", NamedTextColor.GRAY))
        );

        claimListItem.setItemMeta(UnItalic.removeItalicFromMeta(meta));

        return claimListItem;
    }

    private void buildMemberList() {

        ItemStack memberList = buildMemberListItem();

        // The clan is read when the item is clicked, and a null clan makes the click do nothing.
        setItemWithClickAction(13, memberList, (p, click) -> {
        if (clan == null) {
            return;
        }

        MemberListGUI playerList = new MemberListGUI("Members", 36, clan.getAllMembers(), p);

        // The member list gets its own back and close buttons at 30 and 31, lining up with this
        // menu's close button at 31.
        playerList.setBackButton(30);
        playerList.setCloseButton(31);

        openNext(p, playerList);

        });
    }

    private ItemStack buildMemberListItem() {

        ItemStack memberListItem = new ItemStack(Material.PLAYER_HEAD);
        ItemMeta meta = memberListItem.getItemMeta();

        meta.displayName(
                Component.text("Member List", NamedTextColor.GOLD)
        );
        meta.lore(
                List.of(
                        Component.text("Open a list of all", NamedTextColor.GRAY),
                        Component.text("members in your clan", NamedTextColor.GRAY))
        );

        memberListItem.setItemMeta(UnItalic.removeItalicFromMeta(meta));

        return memberListItem;
    }

    private void buildSettings() {

        buildSettingsItem();

    }

    private ItemStack buildSettingsItem() {
        ItemStack settingsItem = new ItemStack(Material.REDSTONE_TORCH);
        ItemMeta meta = settingsItem.getItemMeta();

        meta.displayName(
                Component.text("Settings", NamedTextColor.GOLD)
        );
        meta.lore(
                List.of(
                        Component.text("Configure the settings", NamedTextColor.GRAY),
                        Component.text("of your Clan", NamedTextColor.GRAY))
        );

        settingsItem.setItemMeta(UnItalic.removeItalicFromMeta(meta));
        return settingsItem;
    }

    private void buildAdminList() {

        // Returns before placing anything, so players without clan.admin see only background at
        // slot 35.
        if (!player.hasPermission("clan.admin")) return;

        ItemStack admin = buildAdminItem();

        setItemWithClickAction(35, admin,
                (p, click) -> openNext(p, new AdminMenuGUI(player))
        );

    }

    private ItemStack buildAdminItem() {

        ItemStack admin = new ItemStack(Material.COMMAND_BLOCK);
        ItemMeta meta = admin.getItemMeta();

        meta.displayName(
                Component.text("Open the Admin panel", NamedTextColor.GOLD)
        );
        meta.lore(
                List.of(
                        Component.text("Get access to all clans ", NamedTextColor.GRAY),
                        Component.text("and edit their properties", NamedTextColor.GRAY),
                        Component.text("USE WITH CAUTION!", NamedTextColor.RED))
        );

        admin.setItemMeta(UnItalic.removeItalicFromMeta(meta));

        return admin;
    }

    @Override
    public void buildContent() {
        // The background goes first so the buttons set afterwards replace the panes in their
        // slots.
        fillBackground(Material.GRAY_STAINED_GLASS_PANE, " ");

        setCloseButton(31);

        buildSettings();
        buildMemberList();
        buildClaimList();
        buildAdminList();
    }


    /**
     * Nothing is refreshed here; the menu content is set only in buildContent.
     */
    @Override
    public void update() {

    }
}
