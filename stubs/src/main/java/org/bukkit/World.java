// Stand-in (stubs/) for Bukkit's org.bukkit.World: only the members BazaarFlux calls.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mannequin;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

/**
 * A world in memory. Without a generator it is flat ground (bedrock at -64, stone to 60, dirt 61-63, grass at 64);
 * with one it is void, as the project's generators make it (their chunk data stays empty).
 */
public class World
{
    public enum Environment { NORMAL }

    private final String name;
    private final File folder;
    private final ChunkGenerator generator;
    private final Map<Long, BlockData> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Set<Long> ticketed = new HashSet<>();
    private final Map<GameRule<?>, Object> rules = new HashMap<>();
    private long dayTime;
    private Location spawn;

    /** Host-only: the server creates worlds through this; the folder {@code <container>/<name>} is made. */
    public World(WorldCreator creator, File container)
    {
        name = creator.name();
        generator = creator.generator();
        folder = new File(container, name);
        folder.mkdirs();
        int y = getHighestBlockYAt(0, 0);
        spawn = new Location(this, 0.5, y < getMinHeight() ? 65 : y + 1, 0.5);
    }

    public String getName() { return name; }
    public File getWorldFolder() { return folder; }
    /**
     * Fixed for every world in this stub; Bukkit reads the minimum and maximum height from each
     * world's dimension.
     */
    public int getMinHeight() { return -64; }
    public int getMaxHeight() { return 320; }

    public Location getSpawnLocation() { return spawn.clone(); }

    public <T> boolean setGameRule(GameRule<T> rule, T value)
    {
        rules.put(rule, value);
        return true;
    }

    @SuppressWarnings("unchecked")
    public <T> T getGameRuleValue(GameRule<T> rule)
    {
        return (T) rules.getOrDefault(rule, rule.getDefaultValue());
    }

    public long getTime() { return dayTime % 24000; }
    /**
     * This keeps the current day, so setTime(1000) at full time 30000 gives 25000 and goes back.
     * CraftBukkit only moves forward, here to 49000.
     */
    public void setTime(long time) { dayTime = dayTime - dayTime % 24000 + time; }

    /** Host-only: one server tick. */
    public void tick()
    {
        if (getGameRuleValue(GameRule.DO_DAYLIGHT_CYCLE)) dayTime++;
    }

    // ---- blocks ----

    /** Host-only: the packed key of a block position. */
    public static long key(int x, int y, int z)
    {
        return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF);
    }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

    /** The y of the highest non-air block in the column, or getMinHeight()-1 for an empty one. */
    public int getHighestBlockYAt(int x, int z)
    {
        for (int y = getMaxHeight() - 1; y >= getMinHeight(); y--)
            if (!getData(x, y, z).getMaterial().isAir()) return y;
        return getMinHeight() - 1;
    }

    /** Host-only: the stored block data (not a copy). */
    public BlockData getData(int x, int y, int z)
    {
        BlockData data = blocks.get(key(x, y, z));
        return data != null ? data : BlockData.of(generator != null ? Material.AIR : flat(y));
    }

    /** Host-only: stores block data. */
    public void setData(int x, int y, int z, BlockData data)
    {
        blocks.put(key(x, y, z), data);
    }

    private static Material flat(int y)
    {
        if (y == -64) return Material.BEDROCK;
        if (y < -64 || y > 64) return Material.AIR;
        return y <= 60 ? Material.STONE : y <= 63 ? Material.DIRT : Material.GRASS_BLOCK;
    }

    /** Steps through the blocks along the ray; the first non-air block is hit. */
    public RayTraceResult rayTraceBlocks(Location start, Vector direction, double maxDistance, FluidCollisionMode mode)
    {
        Vector d = direction.clone().normalize();
        double px = start.getX(), py = start.getY(), pz = start.getZ();
        int bx = start.getBlockX(), by = start.getBlockY(), bz = start.getBlockZ();
        int sx = (int) Math.signum(d.getX()), sy = (int) Math.signum(d.getY()), sz = (int) Math.signum(d.getZ());
        double tx = next(px, bx, sx, d.getX()), ty = next(py, by, sy, d.getY()), tz = next(pz, bz, sz, d.getZ());
        double dx = sx == 0 ? Double.MAX_VALUE : Math.abs(1 / d.getX());
        double dy = sy == 0 ? Double.MAX_VALUE : Math.abs(1 / d.getY());
        double dz = sz == 0 ? Double.MAX_VALUE : Math.abs(1 / d.getZ());
        double t = 0;
        BlockFace face = null;
        while (t <= maxDistance)
        {
            Material m = getData(bx, by, bz).getMaterial();
            // Any non-air block is hit as a full cube; Bukkit traces against each block's own
            // shape.
            if (!m.isAir() && (mode != FluidCollisionMode.NEVER || (m != Material.WATER && m != Material.LAVA)))
                return new RayTraceResult(new Vector(px + d.getX() * t, py + d.getY() * t, pz + d.getZ() * t),
                        getBlockAt(bx, by, bz), face);
            if (tx <= ty && tx <= tz)
            {
                t = tx; tx += dx; bx += sx; face = sx > 0 ? BlockFace.WEST : BlockFace.EAST;
            }
            else if (ty <= tz)
            {
                t = ty; ty += dy; by += sy; face = sy > 0 ? BlockFace.DOWN : BlockFace.UP;
            }
            else
            {
                t = tz; tz += dz; bz += sz; face = sz > 0 ? BlockFace.NORTH : BlockFace.SOUTH;
            }
        }
        return null;
    }

    private static double next(double p, int b, int s, double d)
    {
        if (s == 0) return Double.MAX_VALUE;
        return ((s > 0 ? b + 1 : b) - p) / d;
    }

    // ---- entities ----

    public List<Entity> getEntities() { return new ArrayList<>(entities); }

    public List<Player> getPlayers()
    {
        List<Player> list = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p) list.add(p);
        return list;
    }

    /** Host-only: puts an entity into this world's list (teleport and spawning use it). */
    public void addEntity(Entity entity)
    {
        if (!entities.contains(entity)) entities.add(entity);
    }

    /** Host-only: takes an entity out of this world's list. */
    public void removeEntity(Entity entity)
    {
        entities.remove(entity);
    }

    public boolean addPluginChunkTicket(int x, int z, Plugin plugin)
    {
        return ticketed.add(new Chunk(this, x, z).getChunkKey());
    }

    /**
     * Unloads the chunk unless a plug-in holds a ticket on it: its entities that are not persistent are removed, as Paper
     * saves only persistent ones (those stay here, as if loaded again).
     */
    public boolean unloadChunk(int x, int z)
    {
        if (ticketed.contains(new Chunk(this, x, z).getChunkKey())) return false;
        for (Entity e : getEntities())
            if (!e.isPersistent() && e.getLocation().getBlockX() >> 4 == x && e.getLocation().getBlockZ() >> 4 == z) e.remove();
        return true;
    }

    public Entity spawnEntity(Location location, EntityType type)
    {
        return spawn(location, type, Entity.class, null);
    }

    /** Makes the entity, runs the consumer, adds it to the world, then fires EntitySpawnEvent. */
    public <T extends Entity> T spawn(Location location, Class<T> type, Consumer<? super T> function)
    {
        for (EntityType t : EntityType.values())
            if (t.getEntityClass() == type && t != EntityType.PLAYER) return spawn(location, t, type, function);
        throw new IllegalArgumentException("Cannot spawn an entity of " + type.getName());
    }

    private <T extends Entity> T spawn(Location location, EntityType type, Class<T> cls, Consumer<? super T> function)
    {
        Location at = location.clone();
        at.setWorld(this);
        T entity = cls.cast(switch (type)
        {
            case ARMOR_STAND -> new ArmorStand(at);
            case ITEM_DISPLAY -> new ItemDisplay(at);
            case MANNEQUIN -> new Mannequin(at);
            case ITEM -> new Item(at, null);
            case PLAYER -> throw new IllegalArgumentException("Players join, they are not spawned");
            default -> new LivingEntity(type, at);
        });
        if (function != null) function.accept(entity);
        return addSpawned(entity);
    }

    public Item dropItem(Location location, ItemStack item)
    {
        Location at = location.clone();
        at.setWorld(this);
        return addSpawned(new Item(at, item.clone()));
    }

    private <T extends Entity> T addSpawned(T entity)
    {
        addEntity(entity);
        EntitySpawnEvent event = new EntitySpawnEvent(entity);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) entity.remove();
        return entity;
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {}

    @Override
    public String toString() { return "World{name=" + name + "}"; }
}
