/*
 * Message helpers built on the language file. sendMessage looks a key up, fills {0}, {1}, ... from
 * its arguments, turns & codes and &#RRGGBB hex colours into chat colours, applies PlaceholderAPI
 * for players only, and sends each line; hasPermission reuses it for the no-permission message.
 * center pads a message with leading spaces so it sits near the middle of the chat, measuring
 * visible characters by fixed pixel widths.
 */
package bridaria.com.utils;

import bridaria.com.Main;

import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Utils {

    private static final Pattern HEX_PATTERN = Pattern.compile("&#([A-Fa-f0-9]{6})");
    // Mitad del ancho del chat en pixeles, y el ancho de un caracter y de un espacio
    private static final int CENTER_PX = 154;
    private static final int CHAR_PX = 6;
    private static final int SPACE_PX = 4;

    public static boolean hasPermission(CommandSender sender, String permission) {
        if (sender.hasPermission(permission)) {
            return true;
        }
        // The missing permission fills {0} in that message.
        sendMessage(sender, "MESSAGES.COMMANDS.NOPERMISSION", permission);
        return false;
    }

    public static void sendMessage(CommandSender sender, String path, Object... values) {
        Object value = Main.getInstance().getLang().get(path);
        if (value == null) {
            return;
        }
        // A list value is read as a string list so each entry goes out as its own chat line; any
        // other value is sent as one line through toString.
        List<String> lines = value instanceof List ? Main.getInstance().getLang().getStringList(path) : Collections.singletonList(value.toString());
        for (String line : lines) {
            for (int i = 0; i < values.length; i++) {
                // Arguments are filled in before colouring, so & codes inside argument text get
                // coloured too.
                line = line.replace("{" + i + "}", String.valueOf(values[i]));
            }
            line = translateHexColorCodes(colorize(line));
            if (sender instanceof Player) {
                line = setPAPI((Player) sender, line);
            }
            sender.sendMessage(line);
        }
    }

    public static void sendCenteredMessage(Player player, String message) {
        player.sendMessage(center(message));
    }

    public static void sendCenteredBroadcast(String message) {
        Bukkit.broadcastMessage(center(message));
    }

    private static String center(String message) {
        String text = translateHexColorCodes(colorize(message)).trim();
        // Cuenta solo los caracteres visibles; los de negrita miden un pixel mas
        int messagePx = 0;
        boolean previousCode = false;
        boolean bold = false;
        for (char c : text.toCharArray()) {
            // The section sign and the character after it take no width; bold stays on until a
            // colour or reset code follows.
            if (c == ChatColor.COLOR_CHAR) {
                previousCode = true;
            } else if (previousCode) {
                previousCode = false;
                ChatColor code = ChatColor.getByChar(c);
                if (code == ChatColor.BOLD) {
                    bold = true;
                } else if (code != null && (code.isColor() || code == ChatColor.RESET)) {
                    bold = false;
                }
            } else {
                messagePx += c == ' ' ? SPACE_PX : CHAR_PX + (bold ? 1 : 0);
            }
        }
        // Example: "Hi you" is five characters at 6 px plus one space at 4 px, 34 px, so (154 -
        // 17) / 4 = 34 spaces; a message wider than 308 px gets none.
        int spaces = Math.max(0, (CENTER_PX - messagePx / 2) / SPACE_PX);
        return " ".repeat(spaces) + text;
    }

    public static String colorize(String message) {
        return ChatColor.translateAlternateColorCodes('&', message);
    }

    public static String translateHexColorCodes(String message) {
        Matcher matcher = HEX_PATTERN.matcher(message);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            // Rebuilds each match as §x followed by every digit prefixed with §, so &#FF0000
            // becomes §x§F§F§0§0§0§0.
            StringBuilder hex = new StringBuilder(ChatColor.COLOR_CHAR + "x");
            for (char c : matcher.group(1).toCharArray()) {
                hex.append(ChatColor.COLOR_CHAR).append(c);
            }
            matcher.appendReplacement(buffer, hex.toString());
        }
        return matcher.appendTail(buffer).toString();
    }

    public static String setPAPI(Player player, String message) {
        return PlaceholderAPI.setPlaceholders(player, message);
    }
}
