/*
 * Handles the jdragon command and its tab completion for a boss-dragon plugin: it starts and
 * cancels the spawn countdown, shows a paged help menu, reloads settings, manages saved items and
 * writes the dragon's setup values. Players and the console go through separate branches of
 * onCommand, and the console branch leaves out the subcommands that need a Player. Setup
 * subcommands update the shared DragonData object and also save the value to the plugin's config,
 * so the change takes effect now and survives a restart. Item commands store Base64 item stacks as
 * YAML files under plugins/TheDragon/items. Location setup and the pre-spawn check (checkCrystals)
 * use the same "Crystal-N" and "Final-Egg" keys in the location file.
 */
package bridaria.com.commands;

import com.google.common.collect.Lists;

import bridaria.com.Main;
import bridaria.com.data.DragonData;
import bridaria.com.enums.DragonState;
import bridaria.com.managers.DragonManager;
import bridaria.com.managers.SpawnTask;
import bridaria.com.utils.ItemSerializer;
import bridaria.com.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import me.clip.placeholderapi.PlaceholderAPI;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.util.StringUtil;
import org.jetbrains.annotations.NotNull;
import org.yaml.snakeyaml.Yaml;

/**
 * Registered as both executor and tab completer. onTabComplete returns null for any command whose
 * name is not "jdragon".
 */
public class BossCommand implements CommandExecutor, TabCompleter {

    private final Main plugin;
    /**
     * Accepted names for setup glowcolor, compared after upper-casing, and the full list offered
     * as third-argument completions for glowcolor.
     */
    private final String[] chatColors = {"AQUA", "BLACK", "BLUE", "GRAY", "GREEN", "GOLD", "RED", "WHITE", "YELLOW", "DARK_AQUA", "DARK_BLUE", "DARK_GRAY", "DARK_GREEN", "DARK_PURPLE", "DARK_RED", "RANDOM"};
    /**
     * Shared dragon settings, mutated in place by the setup subcommands and passed to each new
     * SpawnTask and to killDragonByUUID.
     */
    private final DragonData dragonData;


    public BossCommand(DragonData dragonData, Main plugin) {
        this.plugin = plugin;
        this.dragonData = dragonData;
    }

    /**
     * Returning false when no arguments are given makes Bukkit also send the command's usage text.
     * Every other path returns true, including rejected input.
     */
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, String[] args) {

        // Players get the full command set. The console can only run spawn, cancel, reload, item
        // list and item give, because the other subcommands read the sender's inventory or
        // location.
        if (sender instanceof Player) {

            Player player = (Player) sender;

            if (args.length < 1) {

                // With no arguments, page 1 of the help menu is shown, the same as "help" with no
                // page number.
                TextComponent helpMessage = getHelpCommandPagination(1);
                sender.spigot().sendMessage(helpMessage);
                return false;
            }

            switch (args[0].toLowerCase()) {
                case "spawn":
                    if (Utils.hasPermission(sender, "thedragon.spawn")) {

                        // checkCrystals sends one message for each problem it finds, so spawning
                        // stops here after reporting everything that is missing.
                        if (checkCrystals(sender)) return true;
                        if (DragonState.isState(DragonState.SPAWNING) || DragonState.isState(DragonState.INPROGRESS)) {
                            Utils.sendMessage(sender, "MESSAGES.COMMANDS.INPROGRESS");
                            break;
                        }

                        // The state is set to SPAWNING before the countdown starts, so a second
                        // spawn during the countdown hits the INPROGRESS check above.
                        DragonState.setState(DragonState.SPAWNING);
                        SpawnTask spawnTask = new SpawnTask(dragonData, plugin);
                        spawnTask.starttimer(); //START COUNTDOWN!

                    }
                    break;

                case "cancel":
                    if (Utils.hasPermission(sender, "thedragon.cancel")) {

                        if (!DragonState.isState(DragonState.SPAWNING) && !DragonState.isState(DragonState.INPROGRESS)) {
                            Utils.sendMessage(sender, "MESSAGES.COMMANDS.NOPROGRESS");
                            break;
                        }

                        // Stops the countdown, removes the crystals and kills the dragon tracked
                        // by dragonData, in that order, whether the fight is still counting down
                        // or already running.
                        SpawnTask.cancelTimer();
                        DragonManager.DestroyCrystals();
                        DragonManager.killDragonByUUID(dragonData);
                        Utils.sendMessage(sender, "MESSAGES.COMMANDS.CANCELPROGRESS");
                    }
                    break;

                case "help":
                    if (Utils.hasPermission(player, "thedragon.help")) {

                        // Sin pagina es la pagina 1, como /jdragon
                        String pageArg = args.length > 1 ? args[1] : "1";
                        try {
                            int page = Integer.parseInt(pageArg);

                            // Integer.parseInt accepts signs, so "-2" parses and is rejected here
                            // as zero or below.
                            if (page <= 0) {
                                Utils.sendMessage(player, "MESSAGES.COMMANDS.SETUP.INVALID_ARGUMENT");
                                return true;
                            }

                            // isNumber returns true after sending NOTNUMBER when the text is not
                            // all digits. For example "+3" parses to 3 above but fails
                            // StringUtils.isNumeric, so it is still rejected.
                            if (isNumber(player, pageArg)) return true;

                            TextComponent helpMessage = getHelpCommandPagination(page);
                            sender.spigot().sendMessage(helpMessage);

                        } catch (NumberFormatException e) {

                            Utils.sendMessage(player, "MESSAGES.COMMANDS.SETUP.INVALID_ARGUMENT");
                            return true;
                        }
                    }
                    break;
                case "reload":
                    if (Utils.hasPermission(sender, "thedragon.reload")) {
                        // Players trigger reload() and then reloadConfigValues(), both on the
                        // singleton instance.
                        Main.getInstance().reload();
                        Main.getInstance().reloadConfigValues();
                        Utils.sendMessage(sender, "MESSAGES.COMMANDS.RELOAD");
                    }
                    break;

                // The item subcommand has no permission check of its own. Each helper checks its
                // own thedragon.item.* node. Routing depends only on the argument count, and two
                // arguments other than "list" do nothing.
                case "item":
                    if (args.length == 2) {
                        if (args[1].equalsIgnoreCase("list")) {
                            this.listItem(player);
                        }
                    } else if (args.length == 3) {

                        switch (args[1].toLowerCase()) {
                            case "save":
                                this.saveItem(args[2], player);
                                break;
                            case "delete":
                                this.deleteItem(args[2], player);
                                break;
                            case "get":
                                this.getItem(args[2], player);
                                break;
                        }

                    } else if (args.length == 5) {
                        if (args[1].equalsIgnoreCase("give")) {
                            // Argument order is item name, target player name and amount, for
                            // example "/jdragon item give crown Steve 2".
                            giveItem(args[2], args[3], args[4], sender);
                        }
                    } else {
                        Utils.sendMessage(player, "MESSAGES.COMMANDS.ITEM.HELP");
                    }
                    break;

                case "setup":
                    if (Utils.hasPermission(sender, "thedragon.setup")) {

                        // A bare "setup setloc" stores the egg location right away without needing
                        // the third argument that the rest of setup requires.
                        if (args.length == 2 && args[1].equalsIgnoreCase("setloc")) {
                            setlocCrystal(player, "egg"); //set egg portal
                            break;
                        } else if (args.length < 3) {
                            Utils.sendMessage(player, "MESSAGES.COMMANDS.SETUP.HELP");
                            break;
                        }

                        switch (args[1].toLowerCase()) {
                            case "name":

                                String dragonName;

                                // Joins all words after "name" with single spaces. For example
                                // "/jdragon setup name Ender King" gives "Ender King".
                                dragonName = String.join(" ", Arrays.copyOfRange(args, 2, args.length));

                                dragonData.setName(dragonName);
                                // The name is written to dragonData for the running plugin and to
                                // "dragon-data.name" on disk. checkCrystals later reads that key.
                                plugin.getConf().set("dragon-data.name", dragonName);
                                plugin.getConf().save();
                                Utils.sendMessage(player, "MESSAGES.COMMANDS.SETUP.NAME", dragonName);
                                break;
                            case "setloc":
                                if (args[2].equalsIgnoreCase("egg")) {
                                    setlocCrystal(player, "egg"); //set egg portal
                                }
                                break;
                            case "crystals":
                                switch (args[2].toLowerCase()) {
                                    case "1":
                                        setlocCrystal(player, "1"); //first crystal
                                        break;
                                    case "2":
                                        setlocCrystal(player, "2"); //second crystal
                                        break;
                                    case "3":
                                        setlocCrystal(player, "3"); //third crystal
                                        break;
                                    case "4":
                                        setlocCrystal(player, "4"); //fourth crystal
                                        break;
                                    default:
                                        Utils.sendMessage(player, "MESSAGES.COMMANDS.SETUP.HELP");
                                        break;

                                }
                                break;
                            case "health":
                                if (Utils.hasPermission(player, "thedragon.setup.health")) {

                                    try {

                                        int health = Integer.parseInt(args[2]);

                                        if (health <= 0) {
                                            Utils.sendMessage(player, "MESSAGES.COMMANDS.SETUP.INVALID_ARGUMENT");
                                            return true;
                                        }

                                        // Compares the requested health with
                                        // settings.attribute.maxHealth.max in spigot.yml. For
                                        // example, a max of 2048 makes 3000 fail here, and nothing
                                        // is saved.
                                        if (isMaxHealthLessThan("spigot.yml", Double.valueOf(args[2]))) {
                                            sender.sendMessage(plugin.getLang().getString("MESSAGES.COMMANDS.PROBLEMSFOUND.MAXHEALTH", true));
                                            return true;
                                        }

                                        // dragonData and "dragon-data.health" are updated
                                        // together. checkCrystals reads the saved string, and "0"
                                        // or an empty value blocks spawning.
                                        dragonData.setHealth(health);
                                        plugin.getConf().set("dragon-data.health", health);
                                        plugin.getConf().save();
                                        Utils.sendMessage(player, "MESSAGES.COMMANDS.SETUP.HEALTH", String.valueOf(health));

                                    } catch (NumberFormatException e) {
                                        // Captura la excepción si args[2] no es un número válido
                                        Utils.sendMessage(player, "MESSAGES.COMMANDS.SETUP.INVALID_ARGUMENT");
                                        return true;
                                    }
                                }
                                break;
                            case "xp":

                                if (Utils.hasPermission(player, "thedragon.setup.xp")) {

                                    try {

                                        int XP = Integer.parseInt(args[2]);

                                        if (XP <= 0) {
                                            Utils.sendMessage(player, "MESSAGES.COMMANDS.SETUP.INVALID_ARGUMENT");
                                            return true;
                                        }

                                        // After the positive check, this still rejects signed
                                        // input such as "+5". That input parses as 5 but is not
                                        // all digits.
                                        if (isNumber(player, args[2])) return true;

                                        // args[2] is parsed again here rather than reusing XP. The
                                        // value is the same because parsing already succeeded
                                        // above.
                                        dragonData.setXpDrop(Integer.parseInt(args[2]));
                                        plugin.getConf().set("dragon-data.XP-drop", Integer.valueOf(args[2]));
                                        plugin.getConf().save();
                                        Utils.sendMessage(player, "MESSAGES.COMMANDS.SETUP.XP", Long.valueOf(args[2]));

                                    } catch (NumberFormatException e) {
                                        // Captura la excepción si args[2] no es un número válido
                                        Utils.sendMessage(player, "MESSAGES.COMMANDS.SETUP.INVALID_ARGUMENT");
                                        return true;
                                    }
                                }
                                break;
                            case "glow":
                                if (Utils.hasPermission(player, "thedragon.setup.glow")) {

                                    String argumento = args[2];
                                    boolean valorBooleano;

                                    try {
                                        // Intenta convertir el argumento a booleano
                                        valorBooleano = Boolean.parseBoolean(argumento);
                                    } catch (IllegalArgumentException e) {
                                        Utils.sendMessage(player, "MESSAGES.COMMANDS.SETUP.GLOWBOOLEAN");
                                        return true;
                                    }

                                    dragonData.setGlow(valorBooleano);
                                    Utils.sendMessage(player, "MESSAGES.COMMANDS.SETUP.GLOWVALUE", valorBooleano);
                                    plugin.getConf().set("dragon-data.glow", valorBooleano);
                                    plugin.getConf().save();
                                }
                                break;
                            case "glowcolor":
                                if (Utils.hasPermission(player, "thedragon.setup.glowcolor")) {

                                    // Upper-casing makes the match case-insensitive. For example
                                    // "dark_red" becomes "DARK_RED" and is accepted.
                                    String argumento = args[2].toUpperCase();

                                    if (Arrays.asList(chatColors).contains(argumento)) {
                                        // El argumento es una ChatColor válida
                                        Utils.sendMessage(player, "MESSAGES.COMMANDS.SETUP.GLOWCOLOR", argumento);
                                        // The color is saved under "dragon-data.glow-color" in the
                                        // config, and no DragonData setter is called here.
                                        plugin.getConf().set("dragon-data.glow-color", argumento);
                                        plugin.getConf().save();
                                    } else {
                                        // El argumento no es una ChatColor válida
                                        Utils.sendMessage(player, "MESSAGES.COMMANDS.SETUP.GLOW_INVALID_COLOR");
                                    }
                                }
                                break;
                            default:
                                Utils.sendMessage(player, "MESSAGES.COMMANDS.SETUP.HELP");
                                break;
                        }
                    }
                    break;
                default:
                    // Unknown player subcommands fall back to page 1 of the help menu and still
                    // return true.
                    TextComponent helpMessage = getHelpCommandPagination(1);
                    sender.spigot().sendMessage(helpMessage);
                    break;
            }
        } else {
            // The console gets a fixed help message instead of the clickable pages, since the page
            // buttons run commands by clicking.
            if (args.length < 1) {
                Utils.sendMessage(sender, "MESSAGES.COMMANDS.CONSOLEHELP");
                return false;
            }

            switch (args[0].toLowerCase()) {

                case "spawn":
                    if (Utils.hasPermission(sender, "thedragon.spawn")) {

                        if (checkCrystals(sender)) return true;
                        if (DragonState.isState(DragonState.SPAWNING) || DragonState.isState(DragonState.INPROGRESS)) {
                            Utils.sendMessage(sender, "MESSAGES.COMMANDS.INPROGRESS");
                            break;
                        }

                        DragonState.setState(DragonState.SPAWNING);
                        SpawnTask spawnTask = new SpawnTask(dragonData, plugin);
                        spawnTask.starttimer(); //START COUNTDOWN!
                    }
                    break;

                case "cancel":
                    if (Utils.hasPermission(sender, "thedragon.cancel")) {

                        if (!DragonState.isState(DragonState.SPAWNING) && !DragonState.isState(DragonState.INPROGRESS)) {
                            Utils.sendMessage(sender, "MESSAGES.COMMANDS.NOPROGRESS");
                            break;
                        }

                        SpawnTask.cancelTimer();
                        DragonManager.DestroyCrystals();
                        DragonManager.killDragonByUUID(dragonData);
                        Utils.sendMessage(sender, "MESSAGES.COMMANDS.CANCELPROGRESS");
                    }
                    break;

                case "reload":
                    if (Utils.hasPermission(sender, "thedragon.reload")) {
                        // The console branch calls reload() only, without the extra
                        // reloadConfigValues() call made in the player branch.
                        plugin.reload();
                        Utils.sendMessage(sender, "MESSAGES.COMMANDS.RELOAD");
                    }
                    break;

                case "item":
                    if (args.length == 2) {
                        if (args[1].equalsIgnoreCase("list")) {
                            this.listItem(sender);
                        }
                    } else if (args.length == 5) {
                        if (args[1].equalsIgnoreCase("give")) {
                            giveItem(args[2], args[3], args[4], sender);
                        }
                    } else {
                        // For the console, any item argument count other than 2 or 5 sends the
                        // setup help key.
                        Utils.sendMessage(sender, "MESSAGES.COMMANDS.SETUP.HELP");
                    }
                    break;

                default:
                    Utils.sendMessage(sender, "MESSAGES.COMMANDS.CONSOLEHELP");
                    break;
            }
        }
        return true;
    }

    /**
     * Builds one clickable chat component: a gold header with the page count and plugin version,
     * up to ten colorized help lines, then red and green buttons that run "/jdragon help" with the
     * neighboring page number.
     */
    public static TextComponent getHelpCommandPagination(int page) {
        List<String> helpMessages = Main.getInstance().getLang().getStringList("MESSAGES.COMMANDS.HELP");
        // Ten lines per page, rounded up. For example 23 help lines give ceil(2.3) = 3 pages, and
        // an empty list gives 0 pages.
        int totalPages = (int) Math.ceil((double) helpMessages.size() / 10);

        int startIndex = (page - 1) * 10;
        // A page past the end, such as 5 of 3, gives startIndex 40 above endIndex 23. The loop
        // then adds no lines and only the back button appears.
        int endIndex = Math.min(startIndex + 10, helpMessages.size());

        TextComponent helpMessage = new TextComponent("");

        // Obtener la versión del plugin a través de PluginDescriptionFile
        PluginDescriptionFile pluginDescription = Main.getInstance().getDescription();
        String version = pluginDescription.getVersion();

        // Agrega un encabezado
        TextComponent title = new TextComponent("======= Help Page " + page + " / " + totalPages + " =======\n The Dragon " + version + "\n \n");
        title.setColor(ChatColor.GOLD.asBungee());
        helpMessage.addExtra(title);

        // Agrega las líneas de ayuda
        for (int i = startIndex; i < endIndex; i++) {
            String message = helpMessages.get(i);
            // Applies colorize first and then translateHexColorCodes to each line. WHITE acts only
            // as the base color for text without its own codes.
            TextComponent line = new TextComponent(Utils.translateHexColorCodes(Utils.colorize(message)) + "\n");
            line.setColor(ChatColor.WHITE.asBungee());
            helpMessage.addExtra(line);
        }

        // Agrega los botones de navegación
        TextComponent navButtons = new TextComponent("");
        if (page > 1) {
            TextComponent backButton = new TextComponent("<< Anterior ");
            backButton.setColor(ChatColor.RED.asBungee());
            backButton.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/jdragon help " + (page - 1)));
            navButtons.addExtra(backButton);
        }
        if (page < totalPages) {
            TextComponent nextButton = new TextComponent("Siguiente >>");
            nextButton.setColor(ChatColor.GREEN.asBungee());
            nextButton.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/jdragon help " + (page + 1)));
            // A space goes between the buttons only when the back button was already added, that
            // is on middle pages.
            if (navButtons.getExtra() != null && !navButtons.getExtra().isEmpty()) {
                TextComponent space = new TextComponent(" ");
                navButtons.addExtra(space);
            }
            navButtons.addExtra(nextButton);
        }

        // The line break and the button row are added only when at least one button exists. A
        // single page therefore ends right after its help lines.
        if (navButtons.getExtra() != null && !navButtons.getExtra().isEmpty()) {
            helpMessage.addExtra("\n");
            helpMessage.addExtra(navButtons);
        }

        return helpMessage;
    }

    public void deleteItem(String item, Player p) {
        if (!Utils.hasPermission(p, "thedragon.item.delete")) {
            return;
        }
        // Item names are lower-cased everywhere, so "Crown" and "crown" refer to the same
        // crown.yml file.
        String name = item.toLowerCase();
        File file = itemFile(name);
        // A null file means the name resolved outside the items folder. It gets the same NOT_EXIST
        // reply as a file that is absent.
        if (file == null || !file.exists()) {
            Utils.sendMessage(p, "MESSAGES.COMMANDS.ITEM.NOT_EXIST", name);
            return;
        }
        file.delete();
        Utils.sendMessage(p, "MESSAGES.COMMANDS.ITEM.DELETE", item);
    }

    public void listItem(CommandSender cs) {
        if (!Utils.hasPermission(cs, "thedragon.item.list")) {
            return;
        }
        List<String> items = Lists.newArrayList();
        // listFiles returns null when the folder does not exist or cannot be read. In that case
        // the list stays empty and LISTISEMPTY is sent.
        if (new File("plugins/TheDragon/items").listFiles() != null) {
            for (File file : Objects.requireNonNull(new File("plugins/TheDragon/items").listFiles())) {
                // The file name minus ".yml" is the item name that get, give and delete accept.
                items.add(file.getName().replace(".yml", ""));
            }
        }
        if (items.isEmpty()) {
            Utils.sendMessage(cs, "MESSAGES.COMMANDS.ITEM.LISTISEMPTY");
            return;
        }
        StringBuilder sb = new StringBuilder("§7> ");
        for (String str : items) {
            // The builder still has only its prefix before the first name, so the first name gets
            // no leading comma. For items a and b this builds "§7> §ea§7, §eb".
            if (sb.length() == "§7> ".length()) {
                sb.append("§e").append(str);
                continue;
            }
            sb.append("§7, §e").append(str);
        }
        cs.sendMessage("§aItems §8(§a" + items.size() + "§8)");
        cs.sendMessage(sb.toString());
    }

    public void saveItem(String item, Player p) {
        if (!Utils.hasPermission(p, "thedragon.item.save")) {
            return;
        }
        // An empty hand reports as AIR or null depending on the server, so both count as nothing
        // held.
        if (p.getInventory().getItemInHand() == null || p.getInventory().getItemInHand().getType() == Material.AIR) {
            Utils.sendMessage(p, "MESSAGES.COMMANDS.ITEM.ITEMINHAND");
            return;
        }
        String name = item.toLowerCase();
        File itemFile = itemFile(name);
        // itemFile returns null for names that resolve outside the items folder, such as
        // "../config".
        if (itemFile == null) {
            Utils.sendMessage(p, "MESSAGES.COMMANDS.SETUP.INVALID_ARGUMENT");
            return;
        }
        // Loading first keeps any other keys already in the file, and saving with an existing name
        // overwrites its "Item" value.
        YamlConfiguration yamlConfiguration = YamlConfiguration.loadConfiguration(itemFile);
        yamlConfiguration.set("Item", ItemSerializer.toBase64(p.getInventory().getItemInHand()));
        try {
            yamlConfiguration.save(itemFile);
        } catch (IOException e) {
        }
        Utils.sendMessage(p, "MESSAGES.COMMANDS.ITEM.SAVE", item);
    }

    /**
     * Static so it can be called for any sender, including the console. The checks run in order:
     * permission, item file, decoding, target player, amount. The first failure ends the call with
     * its own message, except decoding, which only prints a stack trace.
     */
    public static void giveItem(String item, String target, String amounttotal, CommandSender cs) {
        if (!Utils.hasPermission(cs, "thedragon.item.give")) {
            return;
        }
        String name = item.toLowerCase();
        File f = itemFile(name);
        if (f == null || !f.exists()) {
            Utils.sendMessage(cs, "MESSAGES.COMMANDS.ITEM.NOT_EXIST", name);
            return;
        }

        String values = YamlConfiguration.loadConfiguration(f).getString("Item");
        ItemStack it;
        try {
            it = ItemSerializer.fromBase64(values);
        } catch (IllegalArgumentException | IOException e) {
            e.printStackTrace();
            return;
        }
        // getPlayerExact needs the full, exact online name, with any capitalization. Partial names
        // are not matched.
        Player toGive = Bukkit.getPlayerExact(target);
        if (toGive == null) {
            Utils.sendMessage(cs, "MESSAGES.COMMANDS.ITEM.PLAYERNOTFOUNT");
            return;
        }
        int amount;
        try {
            amount = Integer.parseInt(amounttotal);
        } catch (NumberFormatException ex) {
            Utils.sendMessage(cs, "MESSAGES.COMMANDS.ITEM.NOTNUMBER");
            return;
        }
        // Works on a clone, so setting the amount and filling placeholders only changes the copy
        // that is handed out.
        it = it.clone();
        it.setAmount(amount);

        // Placeholders are filled for the receiving player, not for the sender who ran the
        // command.
        applyPlaceholders(it, toGive);

        // addItem puts what fits into the inventory, and whatever does not fit is not given.
        toGive.getInventory().addItem(it);
        Utils.sendMessage(cs, "MESSAGES.COMMANDS.ITEM.GIVEITEM", item, amounttotal, target);
    }

    /**
     * Gives the sender one copy of the saved stack, with the amount it had when saved and
     * placeholders filled for that player.
     */
    public void getItem(String item, Player p) {
        if (!Utils.hasPermission(p, "thedragon.item.get")) {
            return;
        }
        String name = item.toLowerCase();
        File f = itemFile(name);
        if (f == null || !f.exists()) {
            Utils.sendMessage(p, "MESSAGES.COMMANDS.ITEM.NOT_EXIST", name);

            return;
        }

        String values = YamlConfiguration.loadConfiguration(f).getString("Item");
        ItemStack it = null;
        try {
            // Decoding, placeholder filling and giving share one try block, so a bad Base64 value
            // ends the command with a stack trace and no GETITEM message.
            it = ItemSerializer.fromBase64(values);

            applyPlaceholders(it, p);

            p.getInventory().addItem(it);
        } catch (IllegalArgumentException | IOException e) {
            e.printStackTrace();
            return;
        }
        Utils.sendMessage(p, "MESSAGES.COMMANDS.ITEM.GETITEM");
    }

    /**
     * Builds plugins/TheDragon/items/<name>.yml relative to the working directory. It returns null
     * if the canonical path is not inside the canonical items folder, or if resolving the path
     * fails.
     */
    private static File itemFile(String name) {
        File base = new File("plugins/TheDragon/items");
        File file = new File(base, name + ".yml");
        try {
            // The trailing separator makes a sibling folder such as "items2" fail the prefix test
            // instead of matching "items".
            String basePath = base.getCanonicalPath() + File.separator;
            if (!file.getCanonicalPath().startsWith(basePath)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    /**
     * Runs PlaceholderAPI on the display name and on each lore line for the given player, changing
     * the stack passed in.
     */
    private static void applyPlaceholders(ItemStack itemStack, Player player) {
        ItemMeta meta = itemStack.getItemMeta();
        if (meta != null) {
            if (meta.getDisplayName() != null) {
                meta.setDisplayName(PlaceholderAPI.setPlaceholders(player, meta.getDisplayName()));
            }

            if (meta.getLore() != null) {
                meta.setLore(PlaceholderAPI.setPlaceholders(player, meta.getLore()));
            }

            // getItemMeta hands back a copy, so the edited meta only takes effect once it is set
            // back on the stack.
            itemStack.setItemMeta(meta);
        }
    }

    /**
     * Returns true after sending NOTNUMBER when the text is not all digits, so callers can write
     * "if (isNumber(...)) return true;". It returns false for plain digit strings such as "42".
     */
    public static boolean isNumber(Player p, String arg) {

        if (StringUtils.isNumeric(arg)) {
            return false;
        } else {
            Utils.sendMessage(p, "MESSAGES.COMMANDS.SETUP.NOTNUMBER");
            return true;
        }
    }

    /**
     * Runs every check, not just the first, so the sender sees each problem at once. Returns true
     * when at least one problem was found, which makes the spawn subcommand stop.
     */
    private boolean checkCrystals(CommandSender sender) {

        boolean problemsFound = false;

        // Crystal slots 1 to 4 must each have a saved world name. These are the "Crystal-N.World"
        // keys written by setlocCrystal.
        for (int i = 1; i <= 4; i++) {
            String worldname = plugin.getLoc().getString("Crystal-" + i + ".World");
            // Verificar si worldname es nulo o está vacío
            if (worldname == null || worldname.isEmpty()) {
                problemsFound = true; // Se encontraron problemas
                sender.sendMessage(plugin.getLang().getString("MESSAGES.COMMANDS.PROBLEMSFOUND.CRYSTALS", true).replaceAll("<number>", String.valueOf(i)));
            }
        }

        // Only the first crystal's world is checked for the End environment, and only when a
        // location comes back.
        Location crystalOne = DragonManager.getlocCrystal(1);
        if (crystalOne != null && crystalOne.getWorld().getEnvironment() != World.Environment.THE_END) {
            problemsFound = true; // Se encontraron problemas
            sender.sendMessage(plugin.getLang().getString("MESSAGES.COMMANDS.PROBLEMSFOUND.ENVIRONMENT", true));
        }

        String worldEgg = plugin.getLoc().getString("Final-Egg.World");
        // An egg location in a world named "world", in any case, is reported as a problem, the
        // same as an unset location.
        if (worldEgg == null || worldEgg.isEmpty() || worldEgg.equalsIgnoreCase("world")) {
            problemsFound = true; // Se encontraron problemas
            sender.sendMessage(plugin.getLang().getString("MESSAGES.COMMANDS.PROBLEMSFOUND.EGG", true));
        }

        // Health is read back as a string, so a missing key, an empty value or "0" all count as
        // unset.
        String health = plugin.getConf().getString("dragon-data.health");
        if (health == null || health.isEmpty() || health.equals("0")) {
            problemsFound = true; // Se encontraron problemas
            sender.sendMessage(plugin.getLang().getString("MESSAGES.COMMANDS.PROBLEMSFOUND.HEALTH", true));
        } else if (isMaxHealthLessThan("spigot.yml", Double.valueOf(health))) {
            problemsFound = true; // Se encontraron problemas
            sender.sendMessage(plugin.getLang().getString("MESSAGES.COMMANDS.PROBLEMSFOUND.MAXHEALTH", true));
        }

        String name = plugin.getConf().getString("dragon-data.name");
        if (name == null || name.isEmpty()) {
            problemsFound = true; // Se encontraron problemas
            sender.sendMessage(plugin.getLang().getString("MESSAGES.COMMANDS.PROBLEMSFOUND.NAME", true));
        }

        return problemsFound;
    }

    /**
     * Reads settings.attribute.maxHealth.max from the given YAML file and returns whether that
     * value, truncated to an int, is below threshold. For example, a max of 2048.9 becomes 2048,
     * so a threshold of 2048.5 returns true.
     */
    public static boolean isMaxHealthLessThan(String filePath, Double threshold) {
        try {
            Yaml yaml = new Yaml();
            // The relative path is resolved against the server's working directory, where
            // spigot.yml normally sits.
            File file = new File(filePath);
            InputStream inputStream = new FileInputStream(file);
            Map<String, Object> yamlMap = yaml.load(inputStream);

            // Each level is cast straight to a map. A missing section or a read failure ends in
            // the catch block below.
            Map<String, Object> settings = (Map<String, Object>) yamlMap.get("settings");
            Map<String, Object> attribute = (Map<String, Object>) settings.get("attribute");
            Map<String, Object> maxHealth = (Map<String, Object>) attribute.get("maxHealth");

            double maxDouble = (double) maxHealth.get("max");
            int max = Double.valueOf(maxDouble).intValue();

            return max < threshold;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stores the player's current location under "Crystal-<position>", or "Final-Egg" when
     * position is "egg". It also tells the player the coordinates rounded to whole blocks, for
     * example x 10.6 is shown as 11.
     */
    private void setlocCrystal(Player p, String position) {

        FileConfiguration locConfig = plugin.getLoc();
        Location loc = p.getLocation();
        String path = "Crystal-" + position;

        if (position.equalsIgnoreCase("egg")) {
            path = "Final-Egg";
            p.sendMessage(plugin.getLang().getString("MESSAGES.COMMANDS.SETUP.EGG", true)
                    .replaceAll("<x>", String.valueOf(Math.round(loc.getX()))).replaceAll("<y>", String.valueOf(Math.round(loc.getY())))
                    .replaceAll("<z>", String.valueOf(Math.round(loc.getZ()))));
        } else {
            p.sendMessage(plugin.getLang().getString("MESSAGES.COMMANDS.SETUP.CRYSTALS", true)
                    .replaceAll("<number>", position).replaceAll("<x>", String.valueOf(Math.round(loc.getX())))
                    .replaceAll("<y>", String.valueOf(Math.round(loc.getY())))
                    .replaceAll("<z>", String.valueOf(Math.round(loc.getZ()))));
        }

        // Only the world name and exact x, y and z are saved. Yaw and pitch are dropped, and the
        // location file is saved right away.
        locConfig.set(path + ".World", Objects.requireNonNull(loc.getWorld()).getName());
        locConfig.set(path + ".x", loc.getX());
        locConfig.set(path + ".y", loc.getY());
        locConfig.set(path + ".z", loc.getZ());
        plugin.getLoc().save();
    }

    @Override
    public final List<String> onTabComplete(@NotNull CommandSender sender, Command command, @NotNull String label, String[] args) {
        // Completions are built for the position of the word being typed: the subcommand, the
        // setup or item action, then the value.
        if (!command.getName().equalsIgnoreCase("jdragon")) return null;
        final List<String> completions = new ArrayList<>();
        switch (args.length) {
            case 1:
                if (sender.hasPermission("thedragon.help")) {
                    completions.add("help");
                }
                if (sender.hasPermission("thedragon.spawn")) {
                    completions.add("spawn");
                }
                if (sender.hasPermission("thedragon.cancel")) {
                    completions.add("cancel");
                }
                if (sender.hasPermission("thedragon.reload")) {
                    completions.add("reload");
                }
                // The item suggestion needs "thedragon.item", while each item action checks its
                // own node when run.
                if (sender.hasPermission("thedragon.item")) {
                    completions.add("item");
                }
                if (sender.hasPermission("thedragon.setup")) {
                    completions.add("setup");
                }
                break;
            case 2:
                if (args[0].equalsIgnoreCase("setup")) {
                    if (sender.hasPermission("thedragon.setup.name")) {
                        completions.add("name");
                    }
                    if (sender.hasPermission("thedragon.setup.crystals")) {
                        completions.add("crystals");
                    }
                    if (sender.hasPermission("thedragon.setup.health")) {
                        completions.add("health");
                    }
                    if (sender.hasPermission("thedragon.setup.xp")) {
                        completions.add("xp");
                    }
                    if (sender.hasPermission("thedragon.setup.glow")) {
                        completions.add("glow");
                    }
                    if (sender.hasPermission("thedragon.setup.glowcolor")) {
                        completions.add("glowcolor");
                    }
                    if (sender.hasPermission("thedragon.setup.setloc.egg")) {
                        completions.add("setloc");
                    }
                } else if (args[0].equalsIgnoreCase("item")) {
                    if (sender.hasPermission("thedragon.item.give")) {
                        completions.add("give");
                    }
                    if (sender.hasPermission("thedragon.item.get")) {
                        completions.add("get");
                    }
                    if (sender.hasPermission("thedragon.item.list")) {
                        completions.add("list");
                    }
                    if (sender.hasPermission("thedragon.item.save")) {
                        completions.add("save");
                    }
                    if (sender.hasPermission("thedragon.item.delete")) {
                        completions.add("delete");
                    }
                }
                break;
            case 3:
                if (args[0].equalsIgnoreCase("setup") && args[1].equalsIgnoreCase("name")) {
                    completions.add("(new name...)");
                } else if (args[0].equalsIgnoreCase("setup") && args[1].equalsIgnoreCase("crystals")) {
                    completions.add("1");
                    completions.add("2");
                    completions.add("3");
                    completions.add("4");
                } else if (args[0].equalsIgnoreCase("setup") && args[1].equalsIgnoreCase("health")) {
                    completions.add("2048");
                    completions.add("(Health)");
                } else if (args[0].equalsIgnoreCase("setup") && args[1].equalsIgnoreCase("xp")) {
                    completions.add("2800");
                    completions.add("(XP)");
                } else if (args[0].equalsIgnoreCase("setup") && args[1].equalsIgnoreCase("glow")) {
                    completions.add("true");
                    completions.add("false");
                } else if (args[0].equalsIgnoreCase("setup") && args[1].equalsIgnoreCase("glowcolor")) {
                    for (String color : chatColors) {
                        completions.add(color);
                    }
                } else if (args[0].equalsIgnoreCase("setup") && args[1].equalsIgnoreCase("setloc")) {
                    completions.add("egg");
                } else if (args[0].equalsIgnoreCase("item") && (args[1].equalsIgnoreCase("get") || args[1].equalsIgnoreCase("delete"))) {
                    // Offers the saved item names from the items folder, the same way the list
                    // subcommand collects them.
                    if (new File("plugins/TheDragon/items").listFiles() != null) {
                        for (File file : Objects.requireNonNull(new File("plugins/TheDragon/items").listFiles())) {
                            completions.add(file.getName().replace(".yml", ""));
                        }
                    }
                } else if (args[0].equalsIgnoreCase("item") && args[1].equalsIgnoreCase("give")) {
                    // Suggests "*" along with the names of online players, sorted.
                    completions.add("*");
                    List<String> playerNames = new ArrayList<>();
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        playerNames.add(player.getName());
                    }
                    Collections.sort(playerNames);
                    completions.addAll(playerNames);
                } else if (args[0].equalsIgnoreCase("item") && args[1].equalsIgnoreCase("save")) {
                    completions.add("(name)");
                }
                break;
            case 4:
                if (args[0].equalsIgnoreCase("item") && args[1].equalsIgnoreCase("give")) {
                    completions.add("(amount)");
                    completions.add("1");
                }
                break;
        }
        // copyPartialMatches keeps only the completions that start with the text typed so far,
        // ignoring case. For example "sp" keeps "spawn". The matches are then sorted.
        final List<String> matches = new ArrayList<>();
        StringUtil.copyPartialMatches(args[args.length - 1], completions, matches);
        Collections.sort(matches);
        return matches;
    }
}
