/*
 * Supplies PlaceholderAPI values for a dragon event: the current dragon and schedule state, a
 * countdown to the next event, and the name or damage of the top three damage dealers. Named
 * placeholders are looked up in a map of suppliers built in the constructor, so each value is
 * computed fresh when requested. Countdown values come from the daily, weekly or monthly task
 * chosen by the configured schedule. They are split into day, hour, minute and second parts, each
 * suffixed with a language string.
 */
package bridaria.com.placeholders;

import bridaria.com.Main;
import bridaria.com.enums.DragonState;
import bridaria.com.enums.time.Time;
import bridaria.com.enums.time.TimeType;
import bridaria.com.listener.DragonListener;
import bridaria.com.managers.Task.DailyTask;
import bridaria.com.managers.Task.MonthlyTask;
import bridaria.com.managers.Task.WeeklyTask;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.jetbrains.annotations.NotNull;

@SuppressWarnings("dep-ann")
public class JPlaceholderAPI extends PlaceholderExpansion {
    private Main plugin;

    /**
     * Maps a placeholder identifier to a supplier run on every request, so results reflect state
     * at call time rather than at registration.
     */
    private final Map<String, Supplier<String>> placeholders = new HashMap<>();

    public JPlaceholderAPI( Main plugin) {
        this.plugin = plugin;

        placeholders.put("dragon_state", () -> DragonState.getState().toString());
        placeholders.put("time_state", () -> TimeType.getTime().toString());
        placeholders.put("state_active", () -> DragonState.getState() == DragonState.WAITING ? "no" : "yes");
        placeholders.put("time:days", () -> getTimeLeftFormatted(Time.DAYS));
        placeholders.put("time:hours", () -> getTimeLeftFormatted(Time.HOURS));
        placeholders.put("time:minutes", () -> getTimeLeftFormatted(Time.MINUTES));
        placeholders.put("time:seconds", () -> getTimeLeftFormatted(Time.SECONDS));

        // While waiting this gives the full countdown, such as 1d1h1m1s. Otherwise it gives the
        // configured in-progress message.
        placeholders.put("time", () -> DragonState.getState() == DragonState.WAITING ?
                getTimeLeftFormatted(getTimeLeft())
                : Main.getInstance().getLang().getString("MESSAGES.PLACEHOLDER.INPROGRESS", true));
    }

    // El tiempo que falta segun el horario configurado
    private static long getTimeLeft() {
        // Any schedule that is neither daily nor monthly is treated as weekly.
        return TimeType.getTime() == TimeType.DAILY ? DailyTask.getTimeLeft() : TimeType.getTime() == TimeType.MONTHLY ? MonthlyTask.getTimeLeft() : WeeklyTask.getTimeLeft();
    }

    /**
     * Each time unit yields only its own part, such as just the hours. The result is non-empty
     * only while the dragon is waiting.
     */
    private String getTimeLeftFormatted(Time time) {
        if (DragonState.getState() == DragonState.WAITING) {
            long timeLeft = getTimeLeft();
            switch (time) {
                case DAYS:
                    return getDaysLeft(timeLeft);
                case HOURS:
                    return getHoursLeft(timeLeft);
                case MINUTES:
                    return getMinutesLeft(timeLeft);
                case SECONDS:
                    return getSecondsLeft(timeLeft);
            }
        }
        // Reached when the dragon is not waiting, so countdown parts show as blank during an
        // event.
        return "";
    }

    @Override
    public boolean persist() {
        // Returning true keeps the expansion registered when PlaceholderAPI reloads.
        return true;
    }

    @Override
    public boolean canRegister() {
        return true;
    }

    @Override
    @NotNull
    public String getIdentifier() {
        // Placeholders are written as thedragon_ followed by a key, such as thedragon_time.
        return "thedragon";
    }

    @Override
    @NotNull
    public String getAuthor() {
        return "ExampleAuthor";
    }

    @Override
    @NotNull
    public String getVersion() {
        final PluginDescriptionFile pluginDescription = Main.getInstance().getDescription();
        final String version = pluginDescription.getVersion();
        return version;
    }

    @Override
    public String onPlaceholderRequest(Player player, @NotNull String identifier) {
        // Requests without a player, such as from the console, get an empty string.
        if (player == null) {
            return "";
        }

        if (identifier.startsWith("top_")) {
            // Only the single character after top_ is read as the position, so top_2_name gives 2.
            int position = Integer.parseInt(identifier.substring(4, 5));
            Map<Player, Double> topThree = DragonListener.getFirstThree();
            // A position past the number of ranked players gives an empty string instead of
            // indexing out of range.
            if (topThree.size() < position) {
                return "";
            }

            if (identifier.endsWith("_name")) {
                // Indexes the map's iteration order, so ranking follows the order of the map
                // returned by the listener.
                return topThree.keySet().toArray(new Player[0])[position - 1].getName();
            } else if (identifier.endsWith("_damage")) {
                return String.valueOf(topThree.values().toArray(new Double[0])[position - 1]);
            }
        }

        Supplier<String> supplier = placeholders.get(identifier);
        if (supplier != null) {
            return supplier.get();
        }

        // A top_ identifier without a _name or _damage suffix also falls through to here after the
        // map lookup misses.
        return "Unknown Placeholder";
    }

    public static String getDaysLeft(long tiempoFaltante) {
        long dias = tiempoFaltante / 86400000L;
        final String days=Main.getInstance().getLang().getString("MESSAGES.PLACEHOLDER.DAYS",true);
        return dias > 0 ? String.format("%d%s", dias, days) : "";
    }

    public static String getHoursLeft(long tiempoFaltante) {
        // The modulo drops whole days, since those are shown by the days part.
        long horas = (tiempoFaltante / 3600000L) % 24L;
        final String hours=Main.getInstance().getLang().getString("MESSAGES.PLACEHOLDER.HOURS",true);
        return horas > 0 ? String.format("%d%s", horas, hours) : "";
    }

    public static String getMinutesLeft(long tiempoFaltante) {
        long minutos = (tiempoFaltante / 60000L) % 60L;
        final String min= Main.getInstance().getLang().getString("MESSAGES.PLACEHOLDER.MINUTES",true);
        return minutos > 0 ? String.format("%d%s", minutos, min) : "";
    }

    public static String getSecondsLeft(long tiempoFaltante) {
        long segundos = (tiempoFaltante / 1000L) % 60L;
        final String seg=Main.getInstance().getLang().getString("MESSAGES.PLACEHOLDER.SECONDS",true);
        return segundos > 0 ? String.format("%d%s", segundos, seg) : "";
    }

    public static String getTimeLeftFormatted(long tiempoFaltante) {
        // For 90061000 ms: days 90061000/86400000 = 1, hours 25 % 24 = 1, minutes 1501 % 60 = 1,
        // seconds 90061 % 60 = 1. Zero parts are omitted, so a time under one second gives an
        // empty string.
        return getDaysLeft(tiempoFaltante) + getHoursLeft(tiempoFaltante) + getMinutesLeft(tiempoFaltante) + getSecondsLeft(tiempoFaltante);
    }

}
