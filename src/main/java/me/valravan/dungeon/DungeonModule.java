/*
 * Wires dungeons into the module system: enabling registers the shared dungeon manager and the
 * "dungeon" command, and disabling tears them down.
 */
package me.valravan.dungeon;

import me.valravan.dungeon.command.DungeonCommand;
import me.valravan.dungeon.manager.DungeonManager;
import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.util.interfaces.FluxAPIModule;

import org.bukkit.plugin.java.JavaPlugin;

public class DungeonModule extends FluxAPIModule {

  public DungeonModule(JavaPlugin plugin) {

    super(plugin);
  }


  @Override
  public String getPrefix() {

    return "[Dungeons] ";
  }

  @Override
  public void onEnable() {

    // Registered before the command, so its handlers find the manager when they look it up on each
    // use.
    FluxService.register(DungeonManager.class, new DungeonManager());
    registerCommand("dungeon",new DungeonCommand());

  }

  @Override
  public void onDisable() {

    FluxService.get(DungeonManager.class).deleteAllDungeons();
    FluxService.unregister(DungeonManager.class);

  }
}
