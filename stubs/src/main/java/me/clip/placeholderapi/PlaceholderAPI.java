/* Stand-in for PlaceholderAPI (stubs/, see README): only what TheDragon uses; a real server has the plugin. */
package me.clip.placeholderapi;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

public final class PlaceholderAPI {
    private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("%([^%_]+)_([^%]+)%");

    private PlaceholderAPI() {
    }

    /** Replaces each %identifier_params% through the expansion registered under that identifier. */
    public static String setPlaceholders(Player player, String text) {
        Matcher matcher = PLACEHOLDER_PATTERN.matcher(text);
        StringBuilder builder = new StringBuilder();
        while (matcher.find()) {
            PlaceholderExpansion expansion = PlaceholderAPIPlugin.getExpansion(matcher.group(1));
            String value = expansion == null ? null : expansion.onPlaceholderRequest(player, matcher.group(2));
            matcher.appendReplacement(builder, Matcher.quoteReplacement(value == null ? matcher.group() : value));
        }
        return matcher.appendTail(builder).toString();
    }

    public static List<String> setPlaceholders(Player player, List<String> text) {
        List<String> result = new ArrayList<>();
        for (String line : text) {
            result.add(setPlaceholders(player, line));
        }
        return result;
    }
}
