/*
 * Sets up player profiles. On enable it creates the ProfileManager, publishes it through
 * FluxService and registers it as a listener. It then registers Sack and SackContent for Bukkit
 * configuration serialization, reloads sack limits from the plugin config, and registers five sack
 * sub-profiles, one per SackType, plus the profile command. On disable it saves all profiles
 * before unregistering listeners.
 */
package me.valravan.profile;

import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.profile.ProfileManager;
import me.valravan.fluxapi.profile.representation.FluxProfile;
import me.valravan.fluxapi.util.interfaces.FluxAPIModule;
import me.valravan.profile.command.ProfileCommand;
import me.valravan.profile.data.sacks.Sack;
import me.valravan.profile.data.sacks.SackConfigLoader;
import me.valravan.profile.data.sacks.SackContent;
import me.valravan.profile.data.sacks.SackRegistry;
import me.valravan.profile.data.sacks.SackType;

import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.bukkit.plugin.java.JavaPlugin;

public class ProfileModule extends FluxAPIModule {
    private ProfileManager profileManager;

    public ProfileModule(JavaPlugin plugin) {
        super(plugin);
    }

    @Override
    public String getPrefix() {
        return "[Profile]";
    }

    @Override
    public void onEnable() {
        profileManager = new ProfileManager(plugin);
        FluxService.register(ProfileManager.class, profileManager);
        registerListener(profileManager);
        registerSerialization();
        loadConfig();

        // Each sub-profile factory ignores its argument and builds a Sack of a fixed type. The
        // Sack constructor reads SackRegistry, so a sack built before loadConfig would start with
        // no entries.
        FluxProfile.registerSubProfile("mining_sack", Sack.class, _ -> new Sack(SackType.MINING));
        FluxProfile.registerSubProfile("foraging_sack", Sack.class, _ -> new Sack(SackType.FORAGING));
        FluxProfile.registerSubProfile("combat_sack", Sack.class, _ -> new Sack(SackType.COMBAT));
        FluxProfile.registerSubProfile("fishing_sack", Sack.class, _ -> new Sack(SackType.FISHING));
        FluxProfile.registerSubProfile("farming_sack", Sack.class, _ -> new Sack(SackType.FARMING));

        ProfileCommand command = new ProfileCommand(this);
        registerCommand("profile", command);
    }

    @Override
    public void onDisable() {
        profileManager.saveAll();
        unregisterAllListeners();
    }

    private void loadConfig() {
        // Clearing first means a reload drops types and materials that were removed from the
        // config, instead of keeping their old limits.
        SackRegistry.unregisterAll();
        plugin.reloadConfig();
        SackConfigLoader.load(plugin.getConfig());
    }

    private void registerSerialization() {
        ConfigurationSerialization.registerClass(Sack.class, "Sack");
        ConfigurationSerialization.registerClass(SackContent.class, "SackContent");
    }
}
