/*
 * Tests custom mobs: spawn commands, the health shown in a mob's name, damage indicator armor
 * stands that expire, loot tables that replace normal drops, and reloading. With OrderAnnotation,
 * the one test marked @Order(1) runs before the unmarked ones, which run afterwards in no set
 * order. The helper all lists the living entities of one type in the player's world.
 */
package me.valravan.custom.entity;

import static net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer.plainText;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import me.valravan.PluginTest;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

// The indicator countdown starts when TrackedMobsRegistry is first loaded, i.e. with the JVM's first plug-in instance
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CustomMobsTest extends PluginTest {

    /**
     * Only entities that are still valid are kept, so killed mobs and removed indicators drop out
     * of counts and first-element lookups.
     */
    private List<Entity> all(Player p, EntityType type) {
        return p.getWorld().getEntities().stream().filter(e -> e.getType() == type && e.isValid()).toList();
    }

    @Test
    void j19_spawnCommandSpawnsTheCustomMobAtTheSender() {
        Player p = join("Alex");
        p.teleport(new Location(p.getWorld(), 10.5, 65, -3.5));
        assertEquals(List.of(), run(p, "custommobs spawn test_guardian"));
        Entity guardian = all(p, EntityType.GUARDIAN).getFirst();
        assertEquals("Sea Creature? 1/1\u2665", guardian.getName());
        assertEquals(p.getLocation(), guardian.getLocation());

        // The test_zombie definition produces both a squid named "Zombie?" and a zombie named
        // "IDK", as the next lookups show.
        run(p, "custommobs spawn test_zombie");
        assertEquals("Zombie? 1/1\u2665", all(p, EntityType.SQUID).getFirst().getName());
        LivingEntity idk = (LivingEntity) all(p, EntityType.ZOMBIE).getFirst();
        assertEquals("IDK 1/1\u2665", idk.getName());
        assertTrue(idk.getMaximumAir() > 300 && idk.getRemainingAir() > 300); // drown immune: more air than a plain mob

        assertEquals(List.of("Invalid Custom Entity!"), run(p, "custommobs spawn nobody"));
        // The one subtracted is the player; the other three are the guardian, the squid and the
        // zombie, so the invalid spawn added nothing.
        assertEquals(3, p.getWorld().getEntities().size() - 1);
    }

    @Test
    @Order(1)
    void j19_healthNameDamageIndicatorAndLoot() {
        Player p = join("Alex");
        LivingEntity zombie = (LivingEntity) p.getWorld().spawnEntity(p.getLocation().add(2, 0, 0), EntityType.ZOMBIE);
        assertEquals("Zombie 20/20\u2665", zombie.getName());
        p.attack(zombie);
        assertEquals("Zombie 19/20\u2665", zombie.getName());
        Entity indicator = all(p, EntityType.ARMOR_STAND).getFirst();
        assertEquals("1", indicator.getName());
        // Forty ticks is enough for the indicator to be removed, after which isValid turns false.
        server.tick(40);
        assertFalse(indicator.isValid());

        // a tracked guardian drops its loot table (a shard in 20 %) instead of its own drops
        List<Item> drops = List.of();
        // At a 20 % shard chance, 100 tries all missing has odds of 0.8^100, about 2e-10. Each
        // pass also checks that one hit kills the 1-health guardian.
        for (int i = 0; i < 100 && drops.isEmpty(); i++) {
            run(p, "custommobs spawn test_guardian");
            p.attack(all(p, EntityType.GUARDIAN).getFirst());
            assertTrue(all(p, EntityType.GUARDIAN).isEmpty());
            drops = all(p, EntityType.ITEM).stream().map(Item.class::cast)
                    .filter(d -> d.getItemStack().getType() == Material.PRISMARINE_SHARD).toList();
        }
        assertEquals("HOLY SHARD!", plainText().serialize(drops.getFirst().getItemStack().getItemMeta().displayName()));
    }

    @Test
    void j19_lootWithFullChanceAlwaysDrops() {
        Player p = join("Alex");
        LootItem loot = new LootItem(new ItemStack(Material.DIRT), 100);
        for (int i = 0; i < 2000; i++) loot.tryDropItem(p.getLocation()); // 1 in 101 failing would miss ~20
        // Each of the 2000 calls must have spawned its own item entity for the count to match.
        assertEquals(2000, all(p, EntityType.ITEM).size());
    }

    @Test
    void j19_reloadKeepsOneListener() {
        Player p = join("Alex");
        assertEquals(List.of("[Custom Mobs] Reloaded."), run(p, "custommobs reload"));
        LivingEntity zombie = (LivingEntity) p.getWorld().spawnEntity(p.getLocation(), EntityType.ZOMBIE);
        // After the reload, one hit still gives 19/20 and exactly one indicator, which shows the
        // damage handling ran once.
        p.attack(zombie);
        assertEquals("Zombie 19/20\u2665", zombie.getName());
        assertEquals(1, all(p, EntityType.ARMOR_STAND).size());
    }
}
