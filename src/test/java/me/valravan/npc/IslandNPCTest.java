/*
 * Writes an island NPC owned by Alex into npcs.yml and restarts so the plugin spawns it. It then
 * checks the NPC's position and that interacting with or attacking it gives the owner and other
 * players different answers. The == keys name the classes Bukkit deserializes each section into.
 */
package me.valravan.npc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import me.valravan.PluginTest;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class IslandNPCTest extends PluginTest {

    @Test
    void j26_savedNpcSpawnsAtStartAndTellsOwnerAndOthersApart() throws IOException {
        String owner = join("Alex").getUniqueId().toString();
        Files.writeString(new File(plugin.getDataFolder(), "npcs.yml").toPath(), """
                guide:
                  ==: me.valravan.npc.types.IslandNPC
                  ownerUUID: %s
                  options:
                    ==: me.valravan.fluxapi.npc.abstraction.NPCOptions
                    name: <green>Island Guide
                    world: world
                    x: 4.5
                    y: 65.0
                    z: -2.5
                    yaw: 90.0
                    type: MANNEQUIN
                """.formatted(owner));
        restart();
        Player alex = join("Alex");
        Player steve = join("Steve");
        Entity npc = server.getWorld("world").getEntities().stream().filter(e -> e.getName().equals("Island Guide")).findFirst().orElseThrow();
        // Yaw 90 comes from the file, and pitch stays 0.
        assertEquals(new Location(npc.getWorld(), 4.5, 65, -2.5, 90, 0), npc.getLocation());

        alex.interact(npc);
        assertEquals("Hey you are the owner of this island! How exciting!", last(alex));
        steve.interact(npc);
        assertEquals("You are not the owner of this island! Try this on your own island!", last(steve));
        steve.getMessages().clear();
        // An attack by a non-owner gets the same refusal and does not remove the NPC.
        steve.attack(npc);
        assertEquals("You are not the owner of this island! Try this on your own island!", last(steve));
        assertTrue(npc.isValid());
        // x 4.5 and z −2.5 fall in chunk (0, −1), since −2.5 / 16 rounds down to −1.
        npc.getWorld().unloadChunk(0, -1); // as when no player is near the NPC any more
        assertTrue(npc.isValid());
    }
}
