// Stand-in for the Paper 1.20.4 server, since no registry here serves one (see README): loads the plugin from plugin.yml as Paper does and lets one player act from typed lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.map.MapView;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server {
    private final CommandMap commandMap = new StandInCommandMap();
    private final File root;
    private final List<World> worlds;
    private final StandInScheduler scheduler = new StandInScheduler();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<StandInBossBar> bossBars = new ArrayList<>();
    private final Scoreboard mainScoreboard = new StandInScoreboard();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager() {
        @Override
        public Scoreboard getMainScoreboard() {
            return mainScoreboard;
        }

        @Override
        public Scoreboard getNewScoreboard() {
            return new StandInScoreboard();
        }
    };
    private final PluginManager pluginManager = new PluginManager() {
        @Override
        public boolean isPluginEnabled(String name) {
            // PlaceholderAPI always counts as enabled here even though it is never loaded. Paper
            // reports only plugins that are actually loaded and enabled.
            return name.equals("PlaceholderAPI") || plugin != null && plugin.getName().equals(name);
        }

        @Override
        public void registerEvents(Listener listener, Plugin owner) {
            listeners.add(listener);
        }
    };
    private JavaPlugin plugin;
    public final StandInPlayer player;
    public final List<String> log = new ArrayList<>();

    public StandInServer(File root, String playerName, boolean op) {
        this(root, playerName, op, List.of(new StandInWorld("world"), new StandInWorld("world_nether")));
    }

    private StandInServer(File root, String playerName, boolean op, List<World> worlds) {
        this.root = root;
        this.worlds = worlds;
        this.player = new StandInPlayer(this, playerName, op, new Location(worlds.get(0), 0, 64, 0), mainScoreboard);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), args.length > 0 ? args[0] : "Steve",
                args.length < 2 || Boolean.parseBoolean(args[1]));
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.equals("quit"); line = in.readLine()) {
            try {
                if (line.equals("restart")) server = server.restart(server.player.getName(), server.player.isOp());
                else server.line(line);
            } catch (RuntimeException | IOException e) {
                System.out.println("Error: " + e);
            }
        }
        server.stop();
    }

    public void start() throws ReflectiveOperationException, IOException {
        Bukkit.setServer(this);
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Map<String, PluginCommand> commands = new HashMap<>();
        if (description.get("commands") instanceof Map<?, ?> declared) {
            for (Object label : declared.keySet()) {
                PluginCommand command = new PluginCommand(label.toString());
                commands.put(command.getName(), command);
                commandMap.register(name.toLowerCase(Locale.ROOT), command);
            }
        }
        commandMap.register("minecraft", new Command("say") {
            @Override
            public boolean execute(CommandSender sender, String label, String[] args) {
                player.sendMessage("[" + sender.getName() + "] " + String.join(" ", args));
                return true;
            }
        });
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(root, "plugins/" + name), logger(name), commands);
        log(Level.INFO, "[" + name + "] Enabling " + name + " v" + description.get("version"));
        plugin.onEnable();
    }

    public void stop() {
        // Only onDisable runs. Paper's disabling would also cancel the plugin's scheduled tasks
        // and unregister its listeners.
        plugin.onDisable();
    }

    public StandInServer restart(String playerName, boolean op) throws ReflectiveOperationException, IOException {
        stop();
        // The same worlds and entity lists carry over, so entities marked non-persistent survive.
        // A real Paper restart does not save them.
        StandInServer next = new StandInServer(root, playerName, op, worlds);
        next.start();
        return next;
    }

    private Logger logger(String name) {
        return new Logger(name, null) {
            @Override
            public void log(LogRecord record) {
                Throwable thrown = record.getThrown();
                StandInServer.this.log(record.getLevel(), "[" + name + "] " + record.getMessage() + (thrown == null ? "" : ": " + thrown));
            }
        };
    }

    private void log(Level level, String message) {
        String line = "[" + level + "] " + message;
        log.add(line);
        System.out.println(line);
    }

    public void line(String line) throws IOException {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        if (line.startsWith("/")) {
            player.performCommand(line.substring(1));
        } else {
            switch (words[0]) {
                case "chat" -> chat(rest);
                case "tab" -> System.out.println(tabComplete(rest));
                case "click" -> {
                    String[] args = rest.split(" ");
                    click(Integer.parseInt(args[0]), args.length > 1 ? ClickType.valueOf(args[1].toUpperCase(Locale.ROOT)) : ClickType.LEFT);
                }
                case "book" -> book(Arrays.asList(rest.split("\\|")));
                case "interact" -> interact(Integer.parseInt(rest));
                case "tp" -> teleport(rest);
                case "wait" -> tick(Integer.parseInt(rest));
                case "look" -> System.out.println(look());
                case "map" -> map(new File(rest));
                default -> System.out.println("Type /<command>, chat, tab, click, book, interact, tp, wait, look, map, restart or quit.");
            }
        }
        // Time passes only when lines are typed: one tick per line plus any wait. Paper runs
        // twenty ticks a second.
        tick(1);
    }

    public boolean dispatch(Player sender, String line) {
        log(Level.INFO, sender.getName() + " issued server command: /" + line);
        String[] words = line.split(" ");
        Command command = commandMap.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void chat(String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
        callEvent(event);
        // The chat event is fired on the calling thread, whereas Paper fires player chat
        // asynchronously.
        if (!event.isCancelled()) log(Level.INFO, "<" + player.getName() + "> " + message);
    }

    public List<String> tabComplete(String line) {
        String[] words = (line.startsWith("/") ? line.substring(1) : line).split(" ", -1);
        Command command = commandMap.getCommand(words[0]);
        if (!(command instanceof PluginCommand pluginCommand)) return List.of();
        return pluginCommand.tabComplete(player, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void click(int rawSlot, ClickType click) {
        StandInInventory top = player.openInventory != null ? player.openInventory : player.getInventory();
        StandInInventory clicked = rawSlot < top.getSize() ? top : player.getInventory();
        int slot = clicked == top ? rawSlot : rawSlot - top.getSize();
        InventoryClickEvent event = new InventoryClickEvent(top, clicked, player, rawSlot, slot, player.cursor, click);
        callEvent(event);
        if (event.isCancelled()) return;
        ItemStack taken = clicked.getItem(slot);
        clicked.setItem(slot, player.cursor);
        // Every click type just swaps the cursor and the slot. Paper applies the click type, such
        // as shift-moving or splitting stacks.
        player.cursor = taken;
    }

    public void book(List<String> pages) {
        ItemStack item = player.getInventory().getItemInMainHand();
        if (item.getType() != Material.WRITABLE_BOOK) return;
        BookMeta meta = (BookMeta) item.getItemMeta();
        meta.setPages(pages);
        PlayerEditBookEvent event = new PlayerEditBookEvent(player, meta);
        callEvent(event);
        // The edited meta is stored even if a listener cancels the event. Paper leaves the book
        // unchanged then.
        item.setItemMeta(event.getNewBookMeta());
    }

    public void interact(int number) {
        Entity entity = player.getWorld().getEntities().get(number - 1);
        callEvent(new PlayerInteractEntityEvent(player, entity, EquipmentSlot.HAND));
    }

    public void teleport(String worldName) {
        player.teleport(new Location(getWorld(worldName), 0, 64, 0));
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) scheduler.tick();
    }

    public String look() {
        StringBuilder text = new StringBuilder("Open: " + player.openInventory);
        text.append("\nPlayer: ").append(player.getInventory()).append("\nCursor: ").append(player.cursor);
        text.append("\n").append(((StandInScoreboard) player.getScoreboard()).sidebar());
        bossBars.stream().filter(bar -> bar.isShownTo(player)).forEach(bar -> text.append("\n").append(bar));
        text.append("\nWorld: ").append(player.getWorld().getName());
        List<Entity> entities = player.getWorld().getEntities();
        for (int i = 0; i < entities.size(); i++) text.append("\n  ").append(i + 1).append(". ").append(entities.get(i));
        return text.toString();
    }

    public void map(File file) throws IOException {
        MapView view = ((MapMeta) player.getInventory().getItemInMainHand().getItemMeta()).getMapView();
        ImageIO.write(((StandInMapView) view).render(player), "png", file);
    }

    public void callEvent(Object event) {
        for (Listener listener : new ArrayList<>(listeners)) {
            for (Method method : listener.getClass().getMethods()) {
                // Handlers run in reflection order whenever their first parameter accepts the
                // event, ignoring priority and ignoreCancelled, and only public methods are found.
                // Paper sorts by priority, honours ignoreCancelled and also finds handlers the
                // listener class declares as non-public.
                if (!method.isAnnotationPresent(EventHandler.class) || !method.getParameterTypes()[0].isInstance(event)) continue;
                try {
                    method.invoke(listener, event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // A handler's exception stops dispatch and reaches the caller. Paper logs it
                    // and carries on with the remaining handlers.
                    throw new IllegalStateException("Could not pass event " + event.getClass().getSimpleName(), e);
                }
            }
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public List<? extends Player> getOnlinePlayers() {
        return List.of(player);
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Entity getEntity(UUID uuid) {
        for (World world : worlds) {
            for (Entity entity : world.getEntities()) if (entity.getUniqueId().equals(uuid)) return entity;
        }
        return null;
    }

    public List<World> getWorlds() {
        return worlds;
    }

    public World getWorld(String name) {
        return worlds.stream().filter(world -> world.getName().equals(name)).findFirst().orElse(null);
    }

    public BossBar createBossBar(String title, BarColor color, BarStyle style) {
        StandInBossBar bar = new StandInBossBar(title, color, style);
        bossBars.add(bar);
        return bar;
    }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new StandInInventory(owner, size, title);
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    public MapView createMap(World world) {
        // The world argument is ignored and the view starts with no renderers. A new map view in
        // Paper has a default renderer.
        return new StandInMapView();
    }

    private static class StandInCommandMap implements CommandMap {
        private final Map<String, Command> known = new HashMap<>();

        @Override
        public boolean register(String fallbackPrefix, Command command) {
            String label = command.getName().toLowerCase(Locale.ROOT);
            known.put(fallbackPrefix + ":" + label, command);
            return known.putIfAbsent(label, command) == null;
        }

        @Override
        public Command getCommand(String name) {
            return known.get(name.toLowerCase(Locale.ROOT));
        }

        @Override
        public Map<String, Command> getKnownCommands() {
            return known;
        }
    }
}
