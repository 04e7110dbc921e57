/*
 * Shows clan members as player heads across pages and removes a member from their clan when their
 * head is clicked. buildContent fills the background, gives the member list and target slots to
 * the paginated base, renders the current page, and adds navigation, back and close buttons.
 * createItem turns each OfflinePlayer into a named head, and onClick receives the entry behind the
 * clicked slot. Server operators may remove anyone; other players may remove only when they own
 * their clan, and never themselves.
 */
package me.valravan.clans.gui;

import java.util.List;

import me.valravan.clans.ClanManager;
import me.valravan.clans.ClanModule;
import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.util.UnItalic;
import me.valravan.fluxapi.util.gui.PaginatedInventoryGUI;
import me.valravan.fluxapi.util.itemdesign.LoreDesigner;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class MemberListGUI extends PaginatedInventoryGUI<OfflinePlayer>{

    private final List<OfflinePlayer> players;

    public MemberListGUI(String title, int size, List<OfflinePlayer> players, Player player) {
        super(title, size, player);
        this.players = players;
    }

    @Override
    public void buildContent() {

        fillGlassPaneBackground();

        // Member heads go only in the slots computed from 10 and 25; every other slot keeps the
        // glass background.
        List<Integer> slots = computeRectangleSlots(10, 25);

        setupPagination(players, slots);
        renderPage();
        addNavigationButtons();

        setBackButton(30);
        setCloseButton(31);
    }

    @Override
    protected void onClick(OfflinePlayer target, Player player, ClickType type) {

        ClanManager manager = FluxService.get(ClanManager.class);

        // Operators skip both checks below and reach the removal directly.
        if (! player.isOp()) {
            // Ownership is judged on the clicker's own clan, by comparing the owner's UUID with
            // the clicker's.
            if (!manager.getMyClan(player.getUniqueId()).getOwnerUUID().equals(player.getUniqueId())) {
                FluxService.get(ClanModule.class).sendText(
                        player,
                        Component.text("Cant remove this person, since you are not the owner!")
                );
                return;
            }

            if (player.getUniqueId().equals(target.getUniqueId())){
                FluxService.get(ClanModule.class).sendText(
                        player,
                        Component.text("Cant remove yourself!")
                );
                return;
            }
        }


        // Reached by operators, or by an owner clicking another member; the target is removed by
        // UUID.
        manager.leaveClan(target.getUniqueId());

    }

    @Override
    public void update() {

    }

    @Override
    protected ItemStack createItem(OfflinePlayer player) {

        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) head.getItemMeta();

        // Setting the owning player makes the head show that player's skin.
        meta.setOwningPlayer(player);
        meta.displayName(LoreDesigner.createSingle("<green>" + player.getName()));
        meta.lore(LoreDesigner.createLore("<yellow>Click to remove from clan!"));

        head.setItemMeta(UnItalic.removeItalicFromMeta(meta));

        return head;
    }


}
