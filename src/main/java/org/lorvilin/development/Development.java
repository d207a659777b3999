/*
 * Entry point that prepares the data and images folders, initialises placeholder parsing, builds
 * the managers and wires them into the develop command and the event listeners. The order matters:
 * the data folder exists before CommandManager reads or creates commands.yml, and
 * PlaceholderUtil.init runs before any manager is built.
 */
package org.lorvilin.development;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

public final class Development extends JavaPlugin {

    /**
     * Only the GUI and scoreboard managers are kept as fields with getters; the others live on
     * only inside the objects they are passed to.
     */
    private GuiManager guiManager;
    private ScoreboardManager scoreboardManager;

    @Override
    public void onEnable() {
        // Create data folder if it doesn't exist
        if (!getDataFolder().exists()) {
            getDataFolder().mkdirs();
        }

        // Create images folder if it doesn't exist
        File imagesDir = new File(getDataFolder(), "images");
        if (!imagesDir.exists()) {
            imagesDir.mkdirs();
        }

        PlaceholderUtil.init();

        // Initialize Managers
        guiManager = new GuiManager(this);
        CommandManager commandManager = new CommandManager(this);
        ItemManager itemManager = new ItemManager(this);
        HologramManager hologramManager = new HologramManager(this);
        BossBarManager bossBarManager = new BossBarManager(this);
        NpcManager npcManager = new NpcManager(this);
        scoreboardManager = new ScoreboardManager(this);

        // Initialize Command
        DevelopmentCommand devCmd = new DevelopmentCommand(this, guiManager, commandManager, itemManager,
                hologramManager, bossBarManager, npcManager, scoreboardManager);
        // develop must be declared in plugin.yml, since getCommand returns null otherwise; the
        // same object handles execution and tab completion.
        getCommand("develop").setExecutor(devCmd);
        getCommand("develop").setTabCompleter(devCmd);

        // Register Listeners
        getServer().getPluginManager().registerEvents(new GuiListener(this, guiManager, scoreboardManager), this);
        getServer().getPluginManager().registerEvents(new NpcListener(npcManager), this);

        getLogger().info("Development plugin enabled!");
    }

    public GuiManager getGuiManager() {
        return guiManager;
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    @Override
    public void onDisable() {
        getLogger().info("Development plugin disabled!");
    }
}
