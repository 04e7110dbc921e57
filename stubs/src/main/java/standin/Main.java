// Stand-in (stubs/) console start: runs the stand-in server with one plug-in jar and drives players from standard input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

/**
 * {@code standin.Main <plugin jar> [work dir, default run]}: 20 ticks a second on this thread; between two ticks one
 * line of standard input is handled: {@code <player> <action>} (the player joins when first named),
 * {@code console /<command>}, {@code tick <n>} or {@code stop}. End of input stops too.
 */
public final class Main
{
    private static final String EOF = "\u0000";
    private static final long TICK_NANOS = 50_000_000L;

    private final Server server;

    private Main(Server server)
    {
        this.server = server;
    }

    public static void main(String[] args) throws Exception
    {
        if (args.length < 1)
        {
            System.err.println("usage: standin.Main <plugin jar> [work dir]");
            System.exit(2);
        }
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)))
            {
                for (String line; (line = in.readLine()) != null; )
                {
                    lines.add(line);
                }
            }
            catch (IOException ignored)
            {
            }
            lines.add(EOF);
        }, "stdin");
        reader.setDaemon(true);
        reader.start();

        Server server = new Server(new File(args.length > 1 ? args[1] : "run"));
        server.setMessageListener((sender, text) -> System.out.println("[" + sender.getName() + "] " + text));
        URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Main.class.getClassLoader());
        Plugin plugin = server.loadPlugin(loader);
        server.getPluginManager().enablePlugin(plugin);
        Main main = new Main(server);
        long next = System.nanoTime();
        while (true)
        {
            String line = lines.poll();
            if (line != null)
            {
                if (line.equals(EOF) || line.trim().equals("stop"))
                {
                    break;
                }
                main.handle(line.trim());
            }
            server.tick(1);
            next += TICK_NANOS;
            long wait = next - System.nanoTime();
            if (wait > 0)
            {
                Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
            }
            else if (wait < -20 * TICK_NANOS)
            {
                next = System.nanoTime();
            }
        }
        server.shutdown();
        loader.close();
        System.out.println("Stopped");
        System.exit(0);
    }

    private void handle(String line)
    {
        if (line.isEmpty())
        {
            return;
        }
        String[] w = line.split("\\s+");
        try
        {
            if (w[0].equals("tick") && w.length == 2 && w[1].matches("\\d+"))
            {
                server.tick(Integer.parseInt(w[1]));
            }
            else if (w[0].equals("console"))
            {
                String rest = line.substring(w[0].length()).trim();
                if (rest.startsWith("/"))
                {
                    server.dispatchCommand(server.getConsoleSender(), rest.substring(1));
                }
                else
                {
                    System.out.println("(console only runs /<command>)");
                }
            }
            else if (w.length < 2)
            {
                System.out.println("(a line is <player> <action>)");
            }
            else
            {
                Player player = server.getPlayerExact(w[0]);
                act(player != null ? player : server.join(w[0]), w, line.substring(w[0].length()).trim());
            }
        }
        catch (Exception e)
        {
            server.logError("Could not handle '" + line + "'", e);
        }
    }

    private void act(Player p, String[] w, String action)
    {
        String rest = action.substring(w[1].length()).trim();
        if (action.startsWith("/"))
        {
            p.performCommand(action.substring(1));
            return;
        }
        switch (w[1])
        {
            case "chat" -> p.chat(rest);
            case "sign" -> {
                if (!p.writeSign(rest))
                {
                    say(p, "(no sign is open)");
                }
            }
            case "give" -> p.getInventory().addItem(new ItemStack(material(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 1));
            case "hold" -> p.getInventory().setHeldItemSlot(Integer.parseInt(w[2]));
            case "click" -> p.click(Integer.parseInt(w[2]), w.length > 3 ? ClickType.valueOf(w[3].toUpperCase()) : ClickType.LEFT);
            case "close" -> p.closeInventory(InventoryCloseEvent.Reason.PLAYER);
            case "view" -> view(p);
            case "inv" -> inv(p);
            case "board" -> {
                List<String> lines = p.getScoreboard().getSidebarLines();
                say(p, lines.isEmpty() ? "board: (no sidebar)" : "board: " + lines.getFirst());
                lines.stream().skip(1).forEach(l -> System.out.println("  " + l));
            }
            case "use" -> p.rightClick(w.length >= 5 ? block(p, w) : null);
            case "hit" -> p.leftClick(w.length >= 5 ? block(p, w) : null);
            case "break" -> p.breakBlock(block(p, w));
            case "place" -> p.placeBlock(block(p, w));
            case "entities" -> {
                say(p, "entities in " + p.getWorld().getName() + ":");
                for (Entity e : p.getWorld().getEntities())
                {
                    Location l = e.getLocation();
                    System.out.printf("  %d: %s %s at %.1f %.1f %.1f%n", e.getEntityId(), e.getType(),
                            e.customName() != null ? "\"" + plain(e.customName()) + "\"" : e.getName(), l.getX(), l.getY(), l.getZ());
                }
            }
            case "interact" -> p.interact(target(p, w[2]));
            case "attack" -> p.attack(target(p, w[2]));
            case "sneak" -> p.toggleSneak();
            case "fish" -> p.fish(PlayerFishEvent.State.valueOf(w[2].toUpperCase()));
            case "pickup" -> p.pickup(new ItemStack(material(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 1));
            case "die" -> p.die();
            case "tp" -> {
                World world = w.length > 5 ? server.getWorld(w[5]) : p.getWorld();
                if (world == null)
                {
                    say(p, "(no world " + w[5] + ")");
                    return;
                }
                p.teleport(new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
            }
            case "look" -> {
                Location l = p.getLocation();
                l.setYaw(Float.parseFloat(w[2]));
                l.setPitch(Float.parseFloat(w[3]));
                p.teleport(l);
            }
            case "quit" -> p.quit();
            case "tick" -> server.tick(Integer.parseInt(w[2]));
            default -> say(p, "(unknown action " + w[1] + ")");
        }
    }

    private static void say(Player p, String text)
    {
        System.out.println("[" + p.getName() + "] " + text);
    }

    private static Material material(String name)
    {
        Material material = Material.matchMaterial(name);
        if (material == null)
        {
            throw new IllegalArgumentException("Unknown material " + name);
        }
        return material;
    }

    private static Block block(Player p, String[] w)
    {
        return p.getWorld().getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
    }

    /** An online player by name, or an entity by the number `entities` shows. */
    private Entity target(Player p, String which)
    {
        if (!which.matches("\\d+"))
        {
            Player other = server.getPlayerExact(which);
            if (other == null)
            {
                throw new IllegalArgumentException("No player " + which);
            }
            return other;
        }
        for (World world : server.getWorlds())
        {
            for (Entity e : world.getEntities())
            {
                if (e.getEntityId() == Integer.parseInt(which))
                {
                    return e;
                }
            }
        }
        throw new IllegalArgumentException("No entity " + which);
    }

    private static void view(Player p)
    {
        InventoryView view = p.getOpenInventory();
        int size = view.getTopInventory().getSize();
        say(p, "view: \"" + plain(view.title()) + "\" (" + size + " slots)");
        for (int raw = 0; raw < size; raw++)
        {
            print(raw, view.getItem(raw));
        }
    }

    private static void inv(Player p)
    {
        InventoryView view = p.getOpenInventory();
        say(p, "inventory (raw slots of the open view; held hotbar slot " + p.getInventory().getHeldItemSlot() + "):");
        for (int raw = view.getTopInventory().getSize(); raw < view.countSlots(); raw++)
        {
            print(raw, view.getItem(raw));
        }
        if (p.getItemOnCursor() != null && !p.getItemOnCursor().isEmpty())
        {
            System.out.println("  cursor: " + describe(p.getItemOnCursor()));
        }
    }

    private static void print(int raw, ItemStack item)
    {
        if (item != null && !item.isEmpty())
        {
            System.out.println("  " + raw + ": " + describe(item));
        }
    }

    private static String describe(ItemStack item)
    {
        StringBuilder text = new StringBuilder(item.getType() + " x" + item.getAmount());
        ItemMeta meta = item.hasItemMeta() ? item.getItemMeta() : null;
        if (meta != null)
        {
            Component name = meta.hasDisplayName() ? meta.displayName() : meta.hasItemName() ? meta.itemName() : null;
            if (name != null)
            {
                text.append(" \"").append(plain(name)).append('"');
            }
            if (meta.hasLore())
            {
                meta.lore().forEach(line -> text.append(" | ").append(plain(line)));
            }
        }
        return text.toString();
    }

    private static String plain(Component component)
    {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }
}
