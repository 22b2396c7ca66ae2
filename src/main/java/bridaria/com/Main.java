/*
 * Plugin entry point: on enable it requires PlaceholderAPI, loads three YAML-backed files, builds
 * one shared DragonData from the config and hands it to the message and dragon managers, the
 * jdragon command and the listener. It then picks a daily, weekly or monthly spawn schedule from
 * the configured time string. The chosen schedule kind and the fight phase live in the static
 * TimeType and DragonState fields, which reload and onDisable read to decide which task to stop.
 * Reload stops the old schedule, re-reads the files, overwrites the shared DragonData in place and
 * schedules again, while onDisable also removes a fight still running.
 */
package bridaria.com;

import bridaria.com.commands.BossCommand;
import bridaria.com.configuration.FileBuilder;
import bridaria.com.data.DragonData;
import bridaria.com.enums.DragonState;
import bridaria.com.enums.time.TimeType;
import bridaria.com.listener.DragonListener;
import bridaria.com.listener.UpdateChecker;
import bridaria.com.managers.DragonManager;
import bridaria.com.managers.MessageManager;
import bridaria.com.managers.SpawnTask;
import bridaria.com.managers.Task.DailyTask;
import bridaria.com.managers.Task.MonthlyTask;
import bridaria.com.managers.Task.WeeklyTask;
import bridaria.com.placeholders.JPlaceholderAPI;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Objects;
import java.util.logging.Level;

import me.clip.placeholderapi.metrics.bukkit.Metrics;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class Main extends JavaPlugin implements Listener, CommandExecutor {

    /**
     * Set at the very start of onEnable, so getInstance returns this plugin to anything
     * constructed afterwards; it is null before enable.
     */
    private static Main instance;
    /**
     * The conf, lang and loc builders stay null if onEnable returns early because PlaceholderAPI
     * is missing, so their getters and reloadConfigValues depend on a completed enable.
     */
    private FileBuilder conf;
    private FileBuilder lang;
    private FileBuilder loc;
    /**
     * The single DragonData created in onEnable; reload and onDisable reuse this object instead of
     * building another one.
     */
    private DragonData dragonData;


    public FileBuilder getConf() {
        return this.conf;
    }

    public FileBuilder getLang() {
        return this.lang;
    }

    public FileBuilder getLoc() {return this.loc;}

    private static Economy econ = null;


    public void onEnable(){

        long startTime = System.nanoTime();

        instance = this;
        PluginManager pm = Bukkit.getServer().getPluginManager();

        getLogger().log(Level.INFO, "Registering hooks...");
        // PlaceholderAPI is a hard requirement: without it the plugin disables itself and returns
        // before any file, command, listener or schedule is set up.
        Plugin plugin = pm.getPlugin("PlaceholderAPI");
        if (plugin != null && plugin.isEnabled()) {
            new JPlaceholderAPI(this).register();
            getLogger().log(Level.INFO, "Hooked onto PlaceholderAPI");
        } else {
            getLogger().log(Level.WARNING, "PlaceholderAPI not found! Not enabling placeholders! Download and install it from https://www.spigotmc.org/resources/6245/");
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }

        // Metrics
        int pluginId = 18211;
        new Metrics(this, pluginId);

        //Checker
        new UpdateChecker(this).checkForUpdate();

        getLogger().log(Level.INFO, "Registering files...");
        this.conf = new FileBuilder(this, "config");
        this.lang = new FileBuilder(this, "messages");
        this.loc = new FileBuilder(this, "locations");

        // The path is relative to the server's working directory, and mkdirs leaves an existing
        // folder untouched.
        new File("plugins/TheDragon/items").mkdirs();

        // Read before building DragonData; the Boolean is unboxed into the primitive glow field of
        // DragonData.
        Boolean glowDragon = getConf().getBoolean("dragon-data.glow");

        // The UUID starts null because no dragon entity exists yet, while health, name and XP drop
        // come from the dragon-data section of the config.
        DragonData dragonData = new DragonData(null,getConf().getInt("dragon-data.health"),getConf().getString("dragon-data.name"),getConf().getInt("dragon-data.XP-drop"),glowDragon);
        this.dragonData = dragonData;

        // Every consumer below receives this same reference, so in-place changes made later by
        // reload reach each holder that keeps it.
        new MessageManager(dragonData, this);
        new DragonManager(dragonData);

        getLogger().log(Level.INFO, "Registering commands...");
        // getCommand returns null when jdragon is not declared in plugin.yml, and requireNonNull
        // turns that case into an immediate exception during enable.
        Objects.requireNonNull(getCommand("jdragon")).setExecutor(new BossCommand(dragonData, this));

        getLogger().log(Level.INFO, "Registering listeners...");
        pm.registerEvents(new DragonListener(dragonData, this), this);

        getLogger().log(Level.INFO, "Setting Time...");
        // The format selects the schedule: "20:00:00" is DAILY, "20:00:00 MONDAY" is WEEKLY and
        // "20:00:00 15 * *" is MONTHLY. Patterns are tried in this order, so "20:00:00 15" without
        // the asterisks matches the weekly pattern because \w accepts digits.
        String timeString = getConf().getString("dragon-data.spawning.time");

        //Check time valids values
        if (timeString.matches("^\\d{2}:\\d{2}:\\d{2}$")) {
            System.out.println("CONFIG: El formato de hora se configuro en DAILY.");
            DailyTask dailyTask = new DailyTask(dragonData,this);
            dailyTask.start();

            // The time type is recorded so that reload and onDisable later know which kind of task
            // to stop.
            TimeType.setTime(TimeType.DAILY);
            DragonState.setState(DragonState.WAITING);
        } else if (timeString.matches("^\\d{2}:\\d{2}:\\d{2}\\s\\w+$")) {
            //WEEKLY TASK
            WeeklyTask weeklyTask = new WeeklyTask(dragonData,this);
            weeklyTask.start();

            TimeType.setTime(TimeType.WEEKLY);
            DragonState.setState(DragonState.WAITING);
            System.out.println("CONFIG: El formato de hora se configuro en WEEKLY.");
        } else if (timeString.matches("^\\d{2}:\\d{2}:\\d{2}\\s\\d{1,2}\\s\\*\\s\\*")) {
            //MONTLY TASK
            MonthlyTask.scheduleTask(dragonData);

            TimeType.setTime(TimeType.MONTHLY);
            DragonState.setState(DragonState.WAITING);
            System.out.println("CONFIG: El formato de hora se configuro en MONTHL.");
        } else {
            // Unrecognised format, so no schedule is started here.
            handleInvalidTimeString(timeString);
        }


        // Log the elapsed time
        getLogger().log(Level.INFO, "Done and enabled in %time%ms".replace("%time%",nanosToMillis(System.nanoTime() - startTime)));

    }

    /**
     * Re-reads the three files from disk and assumes onEnable has already created the builders.
     */
    public void reloadConfigValues() {
        //Reloading files
        this.getConf().reload();
        this.getLang().reload();
        this.getLoc().reload();
    }

    /**
     * Classifies a time string with the same patterns and order as onEnable, and returns null when
     * none of them matches.
     */
    private TimeType getTimeType(String timeString) {
        if (timeString.matches("^\\d{2}:\\d{2}:\\d{2}$")) {
            return TimeType.DAILY;
        } else if (timeString.matches("^\\d{2}:\\d{2}:\\d{2}\\s\\w+$")) {
            return TimeType.WEEKLY;
        } else if (timeString.matches("^\\d{2}:\\d{2}:\\d{2}\\s\\d{1,2}\\s\\*\\s\\*")) {
            return TimeType.MONTHLY;
        }
        return null;
    }


    /**
     * True when any of the three schedule patterns matches the whole string; reload checks this
     * before calling getTimeType.
     */
    private boolean isValidTimeString(String timeString) {
        return timeString.matches("^\\d{2}:\\d{2}:\\d{2}$") ||
                timeString.matches("^\\d{2}:\\d{2}:\\d{2}\\s\\w+$") ||
                timeString.matches("^\\d{2}:\\d{2}:\\d{2}\\s\\d{1,2}\\s\\*\\s\\*$");
    }

    /**
     * Sets both the state and the time type to NONE, then re-reads the config, messages and
     * locations files.
     */
    private void handleInvalidTimeString(String timeString) {
        DragonState.setState(DragonState.NONE);
        TimeType.setTime(TimeType.NONE);
        System.err.println("Error: El formato de hora no es válido. " + timeString);
        this.getConf().reload();
        this.getLang().reload();
        this.getLoc().reload();
    }

    /**
     * Stopping uses the time type saved before the files are re-read, so changing the config from
     * DAILY to WEEKLY stops the daily path first and then starts a weekly one.
     */
    public void reload() {
        long startTime = System.nanoTime();

        DragonData dragonData = this.dragonData;
        // The time type stays unset when the configured time was invalid at startup
        if (TimeType.getTime() != null) {
            switch (TimeType.getTime()) {
                case DAILY:

                    DailyTask dailyTask = new DailyTask(dragonData,this);
                    if(dailyTask.isRunning()){
                        dailyTask.stop();
                    }
                    break;

                case WEEKLY:
                    WeeklyTask weeklyTask = new WeeklyTask(dragonData,this);
                    if(weeklyTask.isRunning()){
                        weeklyTask.stop();
                    }
                    break;
                case MONTHLY:
                    MonthlyTask.cancelTask();
                    break;

                default:
                    break;
            }
        }


        // Any exception while re-reading or rescheduling is logged here. The timing message is
        // still written, and the statics keep whatever values were set before the failure.
        try {
            reloadConfigValues();
            // Los datos del dragón que comparten el comando, el listener y las tareas toman los valores recargados
            dragonData.setHealth(getConf().getInt("dragon-data.health"));
            dragonData.setName(getConf().getString("dragon-data.name"));
            dragonData.setXpDrop(getConf().getInt("dragon-data.XP-drop"));
            dragonData.setGlow(getConf().getBoolean("dragon-data.glow"));
            String timeString = getConf().getString("dragon-data.spawning.time");


            if (isValidTimeString(timeString)) {
                TimeType timeType = getTimeType(timeString);
                if (timeType != null) {
                    switch (timeType) {
                        case DAILY:
                            DailyTask dailyTask = new DailyTask(dragonData,this);
                            System.out.println("CONFIG: El formato de hora se configuro en DAILY.");
                            dailyTask.start();

                            TimeType.setTime(TimeType.DAILY);
                            // A running fight keeps its SPAWNING or INPROGRESS phase, and only an
                            // idle plugin returns to WAITING.
                            if (!DragonState.isState(DragonState.SPAWNING) && !DragonState.isState(DragonState.INPROGRESS)) {
                                DragonState.setState(DragonState.WAITING);
                            }
                            break;

                        case WEEKLY:
                            WeeklyTask weeklyTask = new WeeklyTask(dragonData,this);
                            weeklyTask.start();

                            TimeType.setTime(TimeType.WEEKLY);
                            if (!DragonState.isState(DragonState.SPAWNING) && !DragonState.isState(DragonState.INPROGRESS)) {
                                DragonState.setState(DragonState.WAITING);
                            }
                            System.out.println("CONFIG: El formato de hora se configuro en WEEKLY.");
                            break;
                        case MONTHLY:
                            //MONTLY TASK
                            MonthlyTask.scheduleTask(dragonData);

                            TimeType.setTime(TimeType.MONTHLY);
                            if (!DragonState.isState(DragonState.SPAWNING) && !DragonState.isState(DragonState.INPROGRESS)) {
                                DragonState.setState(DragonState.WAITING);
                            }
                            System.out.println("CONFIG: El formato de hora se configuro en MONTHL.");
                            break;
                    }
                } else {
                    // Reached when validation passed but classification found no type; TimeType
                    // keeps its earlier value.
                    System.err.println("Error: El formato de hora no es válido." + timeString);
                }
            } else {
                handleInvalidTimeString(timeString);
            }

        } catch (Exception e) {
            getLogger().log(Level.SEVERE, "Error reloading configuration", e);
        }

        getLogger().log(Level.INFO, "configuration reloaded in %time%ms".replace("%time%",nanosToMillis(System.nanoTime() - startTime)));
    }

    private static final DecimalFormat NUMBER_FORMAT_NANO = new DecimalFormat("0.00");
    /**
     * Divides by one million and keeps two decimals, e.g. 1,234,567 ns gives 1.234567 and is
     * formatted as "1.23"; the decimal separator follows the default locale.
     */
    public static String nanosToMillis(long nanos) {
        return NUMBER_FORMAT_NANO.format(nanos / 1e6D);
    }

    /**
     * Stops the active schedule the same way reload does, then tears down a fight that is still
     * running.
     */
    public void onDisable(){
        long startTime = System.nanoTime();

        DragonData dragonData = this.dragonData;
        // The time type stays unset when the configured time was invalid at startup
        if (TimeType.getTime() != null) {
            switch (TimeType.getTime()) {
                case DAILY:
                    DailyTask dailyTask = new DailyTask(dragonData,this);
                    if(dailyTask.isRunning()){
                        dailyTask.stop();
                    }
                    break;
                case WEEKLY:
                    WeeklyTask weeklyTask = new WeeklyTask(dragonData,this);
                    if(weeklyTask.isRunning()){
                        weeklyTask.stop();
                    }
                    break;
                case MONTHLY:
                    MonthlyTask.cancelTask();
                    break;
                default:
                    break;
            }
        }

        // Cleanup runs only in the SPAWNING or INPROGRESS phases: it cancels the spawn timer,
        // destroys the crystals and kills the dragon through the UUID held in dragonData.
        if(DragonState.isState(DragonState.SPAWNING) || DragonState.isState(DragonState.INPROGRESS) ){
            SpawnTask.cancelTimer();
            DragonManager.DestroyCrystals();
            DragonManager.killDragonByUUID(dragonData);
        }

        // Log the elapsed time
        getLogger().log(Level.INFO, "Done and disabled in %time%ms".replace("%time%",nanosToMillis(System.nanoTime() - startTime)));
    }

    public static Main getInstance() {
        return instance;
    }
    public static Economy getEconomy() {
        return econ;
    }
}
