/*
 * Stand-in server (stubs/, see README): not Spigot, only the host's part that TheDragon needs. It writes spigot.yml,
 * makes the worlds, enables the PlaceholderAPI stand-in, loads TheDragon from plugin.yml, ticks 20 times a second and
 * reads input lines (README) until "stop" or the input's end. It prints what a player or the world would show.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.ScoreboardManager;

public class StandInServer implements Server {
    private static boolean urlHandlerSet;
    /** Every line printed, for whoever drives the server (the tests read it). */
    public final List<String> printed = Collections.synchronizedList(new ArrayList<>());
    private final boolean realTime;
    private final Map<String, StandInWorld> worlds = new LinkedHashMap<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final StandInPluginManager pluginManager = new StandInPluginManager(this);
    private final StandInScheduler scheduler = new StandInScheduler(this);
    private final ConsoleCommandSender console = new StandInParts.Console(this);
    private final ScoreboardManager scoreboard = new StandInParts.Board(this);
    private final Logger logger = logger("");

    /** realTime: "wait" lets the ticking thread run; else it runs the ticks at once (tests). */
    public StandInServer(boolean realTime) {
        this.realTime = realTime;
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(true);
        server.start();
        Thread ticker = new Thread(() -> {
            while (true) {
                server.tick(1);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        ticker.setDaemon(true);
        ticker.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            server.line(line.stripLeading());
        }
        ticker.interrupt();
        server.stop();
        System.exit(0);
    }

    public synchronized void start() throws IOException {
        Bukkit.setServer(this);
        if (!urlHandlerSet) {
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new StandInParts.SpigotApi() : null);
            urlHandlerSet = true;
        }
        File spigot = new File("spigot.yml");
        if (!spigot.exists()) {
            Files.writeString(spigot.toPath(), "settings:\n  attribute:\n    maxHealth:\n      max: 2048.0\n");
        }
        worlds.put("world", new StandInWorld(this, "world", World.Environment.NORMAL));
        worlds.put("world_the_end", new StandInWorld(this, "world_the_end", World.Environment.THE_END));
        String papi = "name: PlaceholderAPI\nversion: '2.11.3'\nmain: me.clip.placeholderapi.PlaceholderAPIPlugin\n"
                + "commands:\n  papi:\n    usage: /papi parse <player> <text>\n";
        load(new PlaceholderAPIPlugin(), new PluginDescriptionFile(new java.io.ByteArrayInputStream(papi.getBytes(StandardCharsets.UTF_8))));
        PluginDescriptionFile description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        try {
            load((JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance(), description);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load " + description.getMain(), e);
        }
    }

    private void load(JavaPlugin plugin, PluginDescriptionFile description) {
        plugin.init(this, description, new File("plugins", description.getName()), logger(description.getName()));
        pluginManager.plugins.put(description.getName(), plugin);
        description.getCommands().forEach((name, values) -> {
            PluginCommand command = new PluginCommand(name, plugin);
            command.setUsage(values == null ? null : (String) values.get("usage"));
            commands.put(name, command);
        });
        print("[server] Enabling " + description.getName() + " v" + description.getVersion());
        plugin.setEnabled(true);
    }

    /** Disables the plugins, the last loaded first. */
    public synchronized void stop() {
        List<String> names = new ArrayList<>(pluginManager.plugins.keySet());
        Collections.reverse(names);
        for (String name : names) {
            pluginManager.disablePlugin(pluginManager.plugins.get(name));
        }
        print("[server] Stopped");
    }

    public synchronized void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
        }
    }

    private Logger logger(String name) {
        Logger log = new Logger(name, null) {
        };
        log.setUseParentHandlers(false);
        log.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] " + (name.isEmpty() ? "" : "[" + name + "] ") + record.getMessage());
                if (record.getThrown() != null) {
                    error(record.getMessage(), record.getThrown());
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return log;
    }

    public void print(String line) {
        printed.add(line);
        System.out.println(line);
    }

    /** Prints each line of a text, colours taken out, behind a prefix. */
    void print(String prefix, String text) {
        for (String line : ChatColor.stripColor(text).split("\n", -1)) {
            print(prefix + line);
        }
    }

    void error(String what, Throwable e) {
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        print("[error] " + what + ": " + e);
        System.err.print(trace);
    }

    /** Runs one input line (README): a verb of the stand-in or a console command. */
    public void line(String line) {
        if (line.isEmpty()) {
            return;
        }
        String[] w = line.split(" ");
        if (w[0].equals("wait")) {
            double seconds = Double.parseDouble(w[1]);
            if (realTime) {
                try {
                    Thread.sleep((long) (seconds * 1000));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            } else {
                tick((int) (seconds * 20));
            }
            return;
        }
        synchronized (this) {
            try {
                verb(line, w);
            } catch (RuntimeException e) {
                error("Cannot run \"" + line + "\"", e);
            }
        }
    }

    private void verb(String line, String[] w) {
        StandInPlayer player = w.length > 1 ? players.get(w[1]) : null;
        String rest = w.length > 2 ? line.substring(w[0].length() + w[1].length() + 2) : "";
        switch (w[0]) {
            case "join":
                player = new StandInPlayer(this, w[1], w.length > 2 && w[2].equals("op"), new Location(worlds.get("world"), 0, 64, 0));
                players.put(w[1], player);
                print("[join] " + w[1]);
                pluginManager.callEvent(new PlayerJoinEvent(player, w[1] + " joined the game"));
                return;
            case "quit":
                players.remove(w[1]);
                print("[quit] " + w[1]);
                pluginManager.callEvent(new PlayerQuitEvent(player, w[1] + " left the game"));
                return;
            case "as":
                player.performCommand(rest);
                return;
            case "tab":
                print("[tab " + w[1] + "] " + String.join(", ", tabComplete(player, rest)));
                return;
            case "tp":
                player.teleport(new Location(worlds.get(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5])));
                return;
            case "hold":
                Material material = Material.matchMaterial(w[2]);
                if (material == null) {
                    print("[error] The stand-in has no material " + w[2]);
                    return;
                }
                ItemStack stack = new ItemStack(material);
                if (w.length > 3) {
                    // hold NAME MATERIAL display name | lore line | lore line
                    String[] parts = ChatColor.translateAlternateColorCodes('&', rest.substring(w[2].length() + 1).strip()).split("\\s*\\|\\s*");
                    ItemMeta meta = stack.getItemMeta();
                    meta.setDisplayName(parts[0]);
                    meta.setLore(parts.length > 1 ? Arrays.asList(parts).subList(1, parts.length) : null);
                    stack.setItemMeta(meta);
                }
                player.getInventory().setItemInHand(stack);
                return;
            case "hit":
            case "shoot":
                StandInEntity.Living dragon = dragon();
                Entity damager = w[0].equals("hit") ? player : new StandInEntity.Arrow(this, player.getLocation(), player);
                EntityDamageByEntityEvent hit = new EntityDamageByEntityEvent(damager, dragon, w[0].equals("hit") ? DamageCause.ENTITY_ATTACK : DamageCause.PROJECTILE, Double.parseDouble(w[2]));
                pluginManager.callEvent(hit);
                if (!hit.isCancelled()) {
                    dragon.killer = player;
                    dragon.damage(Math.min(hit.getDamage(), dragon.getHealth()));
                }
                return;
            case "bite":
                EntityDamageByEntityEvent bite = new EntityDamageByEntityEvent(dragon(), player, DamageCause.ENTITY_ATTACK, Double.parseDouble(w[2]));
                pluginManager.callEvent(bite);
                if (!bite.isCancelled()) {
                    player.damage(Math.min(bite.getDamage(), player.getHealth()));
                }
                return;
            case "heal":
                EntityRegainHealthEvent heal = new EntityRegainHealthEvent(dragon(), Double.parseDouble(w[1]), EntityRegainHealthEvent.RegainReason.ENDER_CRYSTAL);
                pluginManager.callEvent(heal);
                if (!heal.isCancelled()) {
                    dragon().heal(heal.getAmount());
                }
                return;
            default:
                dispatchCommand(console, line);
        }
    }

    private StandInEntity.Living dragon() {
        for (StandInWorld world : worlds.values()) {
            for (EnderDragon dragon : world.getEntitiesByClass(EnderDragon.class)) {
                return (StandInEntity.Living) dragon;
            }
        }
        throw new IllegalStateException("There is no dragon");
    }

    private List<String> tabComplete(CommandSender sender, String line) {
        String[] args = line.split(" ", -1);
        if (args.length == 1) {
            // no space yet: the server completes the command's name itself and does not ask the plugin
            List<String> names = new ArrayList<>();
            commands.keySet().stream().filter(name -> name.startsWith(line.toLowerCase())).forEach(names::add);
            return names;
        }
        PluginCommand command = commands.get(args[0].toLowerCase());
        // An executor that is not a TabCompleter, or a null result, gives an empty list here;
        // Bukkit falls back to the names of online players, and also asks a completer set with
        // setTabCompleter, which this lookup ignores.
        if (command == null || !(command.getExecutor() instanceof TabCompleter)) {
            return Collections.emptyList();
        }
        List<String> result = ((TabCompleter) command.getExecutor()).onTabComplete(sender, command, args[0], Arrays.copyOfRange(args, 1, args.length));
        return result == null ? Collections.emptyList() : result;
    }

    /**
     * The executor is called directly rather than through PluginCommand.execute, so no permission
     * is checked and aliases are not looked up, unlike Bukkit.
     */
    @Override
    public synchronized boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] args = commandLine.split(" ");
        PluginCommand command = commands.get(args[0].toLowerCase());
        if (command == null || !command.getPlugin().isEnabled()) {
            print("[unknown command " + sender.getName() + "] " + commandLine);
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        CommandExecutor executor = command.getExecutor();
        try {
            // A command with no usage line sends nothing when onCommand returns false; in Bukkit
            // the usage defaults to a slash followed by the command's name.
            if (!executor.onCommand(sender, command, args[0], Arrays.copyOfRange(args, 1, args.length)) && command.getUsage() != null) {
                sender.sendMessage(command.getUsage().replace("<command>", args[0]));
            }
        } catch (RuntimeException e) {
            error("Unhandled exception executing command '" + args[0] + "' in plugin " + command.getPlugin().getName(), e);
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
        }
        return true;
    }

    @Override
    public StandInPluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public StandInScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    @Override
    public Player getPlayerExact(String name) {
        return players.get(name);
    }

    @Override
    public World getWorld(String name) {
        return worlds.get(name);
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    @Override
    public int broadcastMessage(String message) {
        // The text is printed once and never sent to the players, and the count is every online
        // player; Bukkit sends it only to receivers holding the broadcast permission and counts
        // those.
        print("[broadcast] ", message);
        return players.size();
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public ScoreboardManager getScoreboardManager() {
        return scoreboard;
    }

    @Override
    public ItemFactory getItemFactory() {
        return new StandInParts.Meta();
    }
}
