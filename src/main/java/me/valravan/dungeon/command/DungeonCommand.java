/*
 * Provides the "dungeon" command with three subcommands that create, leave and wipe dungeon
 * instances through the shared dungeon manager. Each handler looks the manager up at call time,
 * and the player handlers do nothing for non-player senders.
 */
package me.valravan.dungeon.command;

import me.valravan.dungeon.DungeonModule;
import me.valravan.dungeon.generation.DungeonWorld;
import me.valravan.dungeon.manager.DungeonManager;
import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.util.command.CommandNode;
import me.valravan.fluxapi.util.command.CustomCommand;
import me.valravan.main.BazaarFlux;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class DungeonCommand extends CustomCommand {

  public DungeonCommand() {

    super(FluxService.get(DungeonModule.class));

  }

  @Override
  public CommandNode getRootCommand() {

    return new CommandNode("dungeon","Main Dungeon command",null);
  }

  @Override
  public void createCommands() {

    registerSubCommand("test","creates a test instance of a dungeon and teleports you there",this::testDungeon);
    registerSubCommand("cleanup","Clears all dungeon worlds",this::clearDungeons);
    registerSubCommand("back","go back to the world you were previously in",this::backFromDungeon);

  }

  private void clearDungeons(CommandSender sender, String[] args) {

    FluxService.get(DungeonManager.class).deleteAllDungeons();

  }

  private void testDungeon(CommandSender sender, String[] args) {

    if (sender instanceof Player player) {

      DungeonManager manager = FluxService.get(DungeonManager.class);
      // A player already inside a dungeon is first sent back, which also schedules that old
      // dungeon for deletion, so each test gives a fresh instance.
      if (manager.isDungeonWorld(player.getWorld())) {
        backFromDungeon(sender,args);
      }
      DungeonWorld dungeon = manager.createDungeon();
      dungeon.sendPlayerToDungeon(player);

    }
  }

  private void backFromDungeon(CommandSender sender, String[] args) {
    if (sender instanceof Player player) {
      DungeonManager manager = FluxService.get(DungeonManager.class);
      DungeonWorld dungeon = manager.getDungeonByWorld(player.getWorld());
      if (dungeon == null) {
        player.sendMessage("§cYou are not in a dungeon.");
        return;
      }
      // Captured before returnPlayer teleports the player out, because after that getWorld would
      // name the return world.
      World dungeonWorld = player.getWorld();
      dungeon.returnPlayer(player);
      // Waits one tick so the teleport has taken effect, then deletes the dungeon only if nobody
      // else is left in its world.
      Bukkit.getScheduler().runTaskLater(FluxService.get(BazaarFlux.class), () -> {

        if (dungeonWorld.getPlayers().isEmpty()) {
          manager.deleteDungeon(dungeon.getUUID());
        }

      },1L);

    }

  }


}
