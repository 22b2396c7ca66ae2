/* Stand-in for PlaceholderAPI (stubs/, see README): only what TheDragon uses; a real server has the plugin. */
package me.clip.placeholderapi;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/** The plugin named PlaceholderAPI: its expansions and its console command "papi parse NAME TEXT". */
public class PlaceholderAPIPlugin extends JavaPlugin {
    private static final Map<String, PlaceholderExpansion> EXPANSIONS = new HashMap<>();

    public static boolean register(PlaceholderExpansion expansion) {
        EXPANSIONS.put(expansion.getIdentifier().toLowerCase(), expansion);
        return true;
    }

    static PlaceholderExpansion getExpansion(String identifier) {
        return EXPANSIONS.get(identifier.toLowerCase());
    }

    @Override
    public void onDisable() {
        EXPANSIONS.clear();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length < 3 || !args[0].equalsIgnoreCase("parse")) {
            return false;
        }
        Player player = Bukkit.getPlayerExact(args[1]);
        String text = String.join(" ", Arrays.copyOfRange(args, 2, args.length));
        sender.sendMessage(PlaceholderAPI.setPlaceholders(player, text));
        return true;
    }
}
