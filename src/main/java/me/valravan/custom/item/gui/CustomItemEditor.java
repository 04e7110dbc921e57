/*
 * Builds a six-row editing menu for one item definition, with a preview and buttons that change
 * its version, material and head texture. Edits go straight to the definition object passed in.
 * Material and texture edits close the menu and ask a chat question through ChatListener, whose
 * callback parses the reply and asks again on bad input. Version clicks call update, which reruns
 * buildContent so labels and preview show the new values.
 */
package me.valravan.custom.item.gui;

import me.valravan.custom.item.abstraction.definition.ItemDefinition;
import me.valravan.custom.item.abstraction.instance.ItemInstance;
import me.valravan.fluxapi.util.gui.InventoryGUI;
import me.valravan.fluxapi.util.itemdesign.ItemOptions;
import me.valravan.fluxapi.util.itemdesign.LoreDesigner;
import me.valravan.util.listeners.ChatListener;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class CustomItemEditor extends InventoryGUI {

    private final ItemDefinition toEdit;


    public CustomItemEditor(Player p, ItemDefinition item) {
        super("Edit "+item.getId(), 6*9, p);
        this.toEdit = item;
    }

    @Override
    public void buildContent() {

        fillGlassPaneBackground();
        // Slot 10 is row 1, column 1 and slot 30 row 3, column 3 of a 9-wide grid; the preview at
        // slot 20, row 2 column 2, is set after this fill.
        fillRectangle(10,30,getSurroundingGlassPane());

        setItem(20, new ItemInstance(toEdit).buildItemStack());

        setItemWithClickAction(0, new ItemOptions(Material.SUNFLOWER).setName(Component.text("Version "+toEdit.getVersion(), NamedTextColor.GREEN)).setLore(LoreDesigner.createLore("<gray>Update this number and it will automatically migrate this custom item for every upon joining <br><yellow>Left Click to increase<br>Right Click to decrease")).buildItemStack(), this::changeVersion);

        setItemWithClickAction(14, new ItemOptions(Material.OAK_SIGN).setName(Component.text("Edit the display name", NamedTextColor.GREEN)).setLore(LoreDesigner.createLore("<gray>The display name is basically the thing/name of the item that pops up above your hotbar when switching to this item")).buildItemStack(), this::changeName);

        setItemWithClickAction(16, new ItemOptions(Material.WIND_CHARGE).setName(Component.text("Edit abilities of this Item", NamedTextColor.GREEN)).setLore(LoreDesigner.createLore("<gray>You can use the in game editor or edit the config file / script file that corresponds to these abilities <br><red>This editor is in BETA")).buildItemStack(), this::editAbilities);

        setItemWithClickAction(24, new ItemOptions(Material.PLAYER_HEAD).setName(Component.text("Change Player-head Texture", NamedTextColor.GREEN)).setLore(LoreDesigner.createLore("<gray>You will be prompted in chat to enter the new Texture Value, you can use minecraft-heads.com for getting this value. <br><red>Will only show if the base material is actually a player head.")).buildItemStack(), this::askHeadTexture);

        setItemWithClickAction(32, new ItemOptions(Material.GOLDEN_SWORD).setName(Component.text("Edit base Attributes", NamedTextColor.GREEN)).setLore(LoreDesigner.createLore("<gray>You can use the in game editor or edit the config file <br><red>These attributes and the editor are in BETA")).buildItemStack(), this::editStats);

        setItemWithClickAction(34, new ItemOptions(Material.GRASS_BLOCK).setName(Component.text("Change the Base Material", NamedTextColor.GREEN)).setLore(LoreDesigner.createLore("<gray>You will be prompted in chat to enter the new Material name, you can use any existing Minecraft item")).buildItemStack(), this::askNewMaterial);

        // Close and back sit in the bottom row, slots 45 to 53, with close at its centre.
        setCloseButton(49);
        setBackButton(48);
    }

    /**
     * The click type is not read, so the retry paths can pass ClickType.LEFT. The menu is closed
     * first so the player can type the answer in chat.
     */
    private void askNewMaterial(Player player, ClickType type) {
        player.closeInventory();
        ChatListener.askQuestion(player, Component.text("What should the new Material be? Currently: "+toEdit.getVisual().getMaterial().name(), NamedTextColor.YELLOW), this::changeMaterial);
    }

    private void changeMaterial(Player player, Component component) {
        try {
            String materialString = PlainTextComponentSerializer.plainText().serialize(component);
            // The reply is flattened to plain text before lookup, and matchMaterial ignores letter
            // case.
            Material material = Material.matchMaterial(materialString);
            // Unknown names yield null instead of throwing, so ask again
            if(material == null) {
                askNewMaterial(player, ClickType.LEFT);
                return;
            }
            toEdit.getVisual().setMaterial(material);
            sendSuccess(player);
        } catch(Exception e) {
            askNewMaterial(player, ClickType.LEFT);
        }
    }

    private void sendSuccess(Player player) {
        player.sendMessage(Component.text("Success.", NamedTextColor.GREEN));
    }

    private void editStats(Player player, ClickType clickType) {
        //Stats Editor
    }

    private void askHeadTexture(Player player, ClickType clickType) {
        player.closeInventory();
        // Only prompts when a texture is already set, attaching it as insertion text so
        // shift-clicking the message puts it into the chat bar. Without a texture the menu still
        // closes and no question is sent.
        if(toEdit.getVisual().getHeadTexture().isPresent()) {
            ChatListener.askQuestion(player, Component.text("What should the new Head Texture be? \n", NamedTextColor.GREEN).append(Component.text("[Shift-click to insert into chat bar]", NamedTextColor.YELLOW).insertion(toEdit.getVisual().getHeadTexture().get())), this::changeHeadTexture);
        }
    }

    private void changeHeadTexture(Player player, Component component) {
        try {
            // The whole plain-text reply is stored as the new texture without checking its format.
            String texture = PlainTextComponentSerializer.plainText().serialize(component);
            toEdit.getVisual().setHeadTexture(texture);
            sendSuccess(player);
        } catch(Exception e) {
            askHeadTexture(player, ClickType.LEFT);
        }
    }

    private void editAbilities(Player player, ClickType clickType) {
        //Abilities Editor
    }

    private void changeName(Player player, ClickType clickType) {

    }

    /**
     * Left click adds one; right click subtracts one only while the version is above 1, so 2
     * becomes 1 and 1 stays 1. Shift clicks count as their side, and any click still rebuilds the
     * menu.
     */
    private void changeVersion(Player player, ClickType clickType) {
        if(clickType.isLeftClick()) {
            toEdit.setVersion(toEdit.getVersion()+1);
        } else if(clickType.isRightClick() && toEdit.getVersion()>1) {
            toEdit.setVersion(toEdit.getVersion()-1);
        }
        update();
    }

    private ItemStack getSurroundingGlassPane() {
        ItemStack surrounding = new ItemOptions(Material.ORANGE_STAINED_GLASS_PANE).buildItemStack();
        ItemMeta meta = surrounding.getItemMeta();
        // Hiding the tooltip keeps the frame panes from showing a name on hover.
        meta.setHideTooltip(true);
        surrounding.setItemMeta(meta);
        return surrounding;
    }

    @Override
    public void update() {
        buildContent();
    }
}
