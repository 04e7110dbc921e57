package me.valravan.fluxapi.main;

import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.util.config.ConfigLoader;

import org.bukkit.plugin.java.JavaPlugin;

// The plug-in that hosts the library; the library finds it under FluxAPI.class
public abstract class FluxAPI extends JavaPlugin {

    @Override
    public void onLoad() {
        FluxService.register(FluxAPI.class, this);
        FluxService.register(ConfigLoader.class, new ConfigLoader(this));
    }
}
