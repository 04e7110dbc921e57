// Stand-in (stubs/) for Bukkit's org.bukkit.entity.Player: only the members BazaarFlux calls, plus the host's player actions.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.destroystokyo.paper.event.entity.EntityRemoveFromWorldEvent;

import io.papermc.paper.event.player.AsyncChatEvent;
import io.papermc.paper.event.player.PlayerNameEntityEvent;
import io.papermc.paper.event.player.PrePlayerAttackEntityEvent;
import io.papermc.paper.event.packet.UncheckedSignChangeEvent;
import io.papermc.paper.math.BlockPosition;
import io.papermc.paper.math.Position;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.FluidCollisionMode;
import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.sign.Side;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerAttemptPickupItemEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.util.RayTraceResult;

/**
 * An online (or quit) player. UUID from the name as an offline-mode server does. Every message is recorded as
 * plain text in getMessages() and passed to the server's message listener.
 */
public class Player extends HumanEntity implements OfflinePlayer
{
    private final String name;
    private final List<String> messages = new ArrayList<>();
    private final Set<String> granted = new HashSet<>();
    private boolean op;
    private boolean sneaking;
    private Scoreboard scoreboard;
    private BlockPosition openSign;
    private Side openSignSide;

    /** Host-only: the server's join makes players; teleport puts the player into a world. */
    public Player(String name, Location location)
    {
        super(EntityType.PLAYER, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), location);
        this.name = name;
    }

    @Override public String getName() { return name; }
    public Component displayName() { return Component.text(name); }
    @Override public boolean isOnline() { return Bukkit.getPlayer(getUniqueId()) == this; }
    @Override public boolean isValid() { return isOnline() && !isDead(); }
    @Override public boolean isOp() { return op; }
    public void setOp(boolean value) { op = value; }

    /** Op, or granted by the host (grant). */
    @Override
    public boolean hasPermission(String permission) { return op || granted.contains(permission); }

    /** Host-only: gives the player a permission. */
    public void grant(String permission) { granted.add(permission); }

    @Override
    public void sendMessage(Component message)
    {
        String text = PlainTextComponentSerializer.plainText().serialize(message).replaceAll("§.", "");
        messages.add(text);
        if (Bukkit.getServer().getMessageListener() != null) Bukkit.getServer().getMessageListener().accept(this, text);
    }

    /** Host-only: everything this player was told, as plain text (live list). */
    public List<String> getMessages() { return messages; }

    /**
     * Both do nothing here. On the server they send a sound or the inventory contents to the
     * client.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {}
    public void updateInventory() {}
    public boolean isSneaking() { return sneaking; }

    public Scoreboard getScoreboard()
    {
        if (scoreboard == null) scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
        return scoreboard;
    }

    public void setScoreboard(Scoreboard scoreboard) { this.scoreboard = scoreboard; }

    public RayTraceResult rayTraceBlocks(double maxDistance, FluidCollisionMode mode)
    {
        Location eye = getEyeLocation();
        return getWorld().rayTraceBlocks(eye, eye.getDirection(), maxDistance, mode);
    }

    /** Opens the sign editor (the open inventory stays open); the host answers it with writeSign. */
    public void openVirtualSign(Position position, Side side)
    {
        openSign = Position.block(position.blockX(), position.blockY(), position.blockZ());
        openSignSide = side;
    }

    // ---- host-only actions ----

    /** Right click with the main hand on a block (or the air when null); a crafting table opens the 3x3 grid. */
    public PlayerInteractEvent rightClick(Block block)
    {
        PlayerInteractEvent event = interact(block, block == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK);
        if (block != null && !event.isCancelled() && block.getType() == Material.CRAFTING_TABLE) openWorkbench(block.getLocation(), true);
        return event;
    }

    /** Left click with the main hand on a block (or the air when null). */
    public PlayerInteractEvent leftClick(Block block)
    {
        return interact(block, block == null ? Action.LEFT_CLICK_AIR : Action.LEFT_CLICK_BLOCK);
    }

    private PlayerInteractEvent interact(Block block, Action action)
    {
        ItemStack held = getInventory().getItemInMainHand();
        return call(new PlayerInteractEvent(this, action, held == null || held.isEmpty() ? null : held, block, EquipmentSlot.HAND));
    }

    /** BlockBreakEvent; if not cancelled the block becomes air. */
    public boolean breakBlock(Block block)
    {
        BlockBreakEvent event = call(new BlockBreakEvent(block, this));
        if (event.isCancelled()) return false;
        block.setType(Material.AIR);
        return true;
    }

    /** Puts the held block there, fires BlockPlaceEvent; cancelled restores the block, else one item is used. */
    public boolean placeBlock(Block block)
    {
        ItemStack held = getInventory().getItemInMainHand();
        if (held == null || held.isEmpty() || !held.getType().isBlock()) return false;
        BlockData before = block.getBlockData();
        block.setType(held.getType());
        BlockPlaceEvent event = call(new BlockPlaceEvent(block, held, this));
        if (event.isCancelled())
        {
            block.setBlockData(before);
            return false;
        }
        held.setAmount(held.getAmount() - 1);
        return true;
    }

    /** Right click on an entity: PlayerInteractAtEntityEvent first for armor stands and mannequins, then
     *  PlayerInteractEntityEvent; a named name tag then names a living entity (PlayerNameEntityEvent). */
    public void interact(Entity entity)
    {
        if (entity instanceof ArmorStand || entity instanceof Mannequin)
            call(new PlayerInteractAtEntityEvent(this, entity, EquipmentSlot.HAND));
        PlayerInteractEntityEvent event = call(new PlayerInteractEntityEvent(this, entity, EquipmentSlot.HAND));
        ItemStack held = getInventory().getItemInMainHand();
        if (event.isCancelled() || !(entity instanceof LivingEntity living) || entity instanceof Player || held == null
                || held.getType() != Material.NAME_TAG || !held.hasItemMeta() || held.getItemMeta().displayName() == null) return;
        PlayerNameEntityEvent naming = call(new PlayerNameEntityEvent(this, living, held.getItemMeta().displayName()));
        if (naming.isCancelled() || naming.getName() == null) return;
        living.customName(naming.getName());
        held.setAmount(held.getAmount() - 1);
    }

    /** A melee hit for 1 damage (PrePlayerAttackEntityEvent, then EntityDamageByEntityEvent; the death events follow at 0 health). */
    public void attack(Entity entity)
    {
        // Always 1 damage, whatever is held. On the server the weapon and the attack damage
        // attribute decide it.
        if (call(new PrePlayerAttackEntityEvent(this, entity)).isCancelled()) return;
        if (entity instanceof LivingEntity living) living.damage(1, this);
        else call(new EntityDamageByEntityEvent(this, entity, 1));
    }

    public void toggleSneak() { sneaking = !sneaking; }

    /** PlayerFishEvent in the given state. */
    public PlayerFishEvent fish(PlayerFishEvent.State state)
    {
        return call(new PlayerFishEvent(this, state));
    }

    /** Drops the stack at the player and tries to pick it up (PlayerAttemptPickupItemEvent). */
    public boolean pickup(ItemStack stack)
    {
        Item item = getWorld().dropItem(getLocation(), stack);
        if (!item.isValid()) return false;
        PlayerAttemptPickupItemEvent event = call(new PlayerAttemptPickupItemEvent(this, item));
        if (event.isCancelled()) return false;
        // If the stack does not fit, the rest is lost when the item is removed. On the server it
        // stays on the ground.
        if (!item.getItemStack().isEmpty()) getInventory().addItem(item.getItemStack());
        item.remove();
        return true;
    }

    /** Dies: PlayerDeathEvent (drops unless keepInventory), then respawns at the main world's spawn. */
    public void die()
    {
        if (!isDead()) setHealth(0);
    }

    @Override
    protected void killed()
    {
        closeScreen(InventoryCloseEvent.Reason.DEATH);
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack item : getInventory().getContents()) if (item != null && !item.isEmpty()) drops.add(item);
        PlayerDeathEvent event = new PlayerDeathEvent(this, drops, 0);
        event.setKeepInventory(getWorld().getGameRuleValue(GameRule.KEEP_INVENTORY));
        call(event);
        if (!event.getKeepInventory())
        {
            getInventory().clear();
            dropAll(event.getDrops());
        }
        // Respawns at once with no PlayerRespawnEvent. On the server the player stays dead until
        // the client respawns.
        setHealth(getAttribute(Attribute.MAX_HEALTH).getValue());
        teleport(Bukkit.getWorlds().get(0).getSpawnLocation());
    }

    /** Leaves: the open screen closes (DISCONNECT), PlayerQuitEvent, out of the world and the server. */
    public void quit()
    {
        closeScreen(InventoryCloseEvent.Reason.DISCONNECT);
        call(new PlayerQuitEvent(this));
        getWorld().removeEntity(this);
        Bukkit.getPluginManager().callEvent(new EntityRemoveFromWorldEvent(this));
        Bukkit.getServer().removePlayer(this);
    }

    /** Answers the open virtual sign with Paper's UncheckedSignChangeEvent; false when no sign is open. */
    public boolean writeSign(String... lines)
    {
        if (openSign == null) return false;
        List<Component> components = new ArrayList<>();
        for (int i = 0; i < 4; i++) components.add(Component.text(i < lines.length ? lines[i] : ""));
        BlockPosition position = openSign;
        openSign = null;
        call(new UncheckedSignChangeEvent(this, position, openSignSide, components));
        return true;
    }

    /** AsyncChatEvent (run on this thread); if not cancelled every online player receives "<name> text". */
    public void chat(String text)
    {
        AsyncChatEvent event = call(new AsyncChatEvent(this, Component.text(text)));
        if (event.isCancelled()) return;
        Component line = Component.text("<" + name + "> ").append(event.message());
        for (Player p : Bukkit.getOnlinePlayers()) p.sendMessage(line);
    }

    /** Runs a command line (leading slash optional) as this player. */
    public boolean performCommand(String command)
    {
        return Bukkit.dispatchCommand(this, command.startsWith("/") ? command.substring(1) : command);
    }

    /** Closes an open screen (not the player's own inventory), as Paper does on death and quit. */
    private void closeScreen(InventoryCloseEvent.Reason reason)
    {
        if (getOpenInventory().getTopInventory().getHolder() != this) closeInventory(reason);
    }

    private <E extends Event> E call(E event)
    {
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }
}
