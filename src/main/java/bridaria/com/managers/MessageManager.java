/*
 * Turns lists of configured action lines into broadcasts, console commands, sounds and top-damage
 * announcements. sendMessageType picks the list for an event from the language file, and
 * announceFromConfig splits each line at its first space into a tag and a payload.
 * replacePlaceholders fills in the time left, dragon name, health and XP. The constructor writes
 * plugin and dragonData into static fields shared by all instances, so the latest construction
 * applies everywhere.
 */
package bridaria.com.managers;

import bridaria.com.Main;
import bridaria.com.data.DragonData;
import bridaria.com.enums.DragonState;
import bridaria.com.enums.MessageType;
import bridaria.com.enums.time.TimeType;
import bridaria.com.listener.DragonListener;
import bridaria.com.managers.Task.DailyTask;
import bridaria.com.managers.Task.MonthlyTask;
import bridaria.com.managers.Task.WeeklyTask;
import bridaria.com.utils.Utils;
import com.cryptomorin.xseries.XSound;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class MessageManager {
    /**
     * Static, so each new MessageManager replaces these for every other instance and for the
     * static methods.
     */
    private static Main plugin;
    private static DragonData dragonData;

    public MessageManager(DragonData dragonData, Main plugin) {
        MessageManager.dragonData = dragonData;
        MessageManager.plugin = plugin;
    }

    public void sendMessageType(MessageType messageType) {
        switch (messageType) {
            case SPAWNING:
                announceFromConfig(plugin.getLang().getStringList("MESSAGES.EVENTS.SPAWNING"));
                break;
            case DEATH:
                announceFromConfig(plugin.getLang().getStringList("MESSAGES.EVENTS.DEATH"));
                break;
            case REGENERATED:
                announceFromConfig(plugin.getLang().getStringList("MESSAGES.EVENTS.REGENERATED"));
                break;
            case HALFLIFE:
                announceFromConfig(plugin.getLang().getStringList("MESSAGES.EVENTS.HALFLIFE"));
                break;
        }
    }

    public void announceFromConfig(List<String> actionData) {
        // An empty list logs a warning and returns before any lookup or broadcast.
        if (actionData.isEmpty()) {
            Bukkit.getLogger().warning("No se encontro ningun mensaje de spawneo");
            return;
        }
        // Crea una lista de objetos TopPlayer con los datos de los TopPlayer
        List<TopPlayer> topPlayers = new ArrayList<>();
        String broadcastPrefix = "[broadcast]";
        String commandPrefix = "[command]";
        String soundPrefix = "[sound]";
        String topmessagePrefix = "[TopsMessage]";
        Map<Player, Double> firstThree = DragonListener.getFirstThree();
        // Ranks start at 1 and follow the iteration order of the map returned by getFirstThree.
        int rank = 1;
        for (Map.Entry<Player, Double> entry : firstThree.entrySet()) {
            Player p = entry.getKey();
            double damage = entry.getValue();
            topPlayers.add(new TopPlayer(p, damage, rank));
            rank++;
        }

        // Recorre la lista de mensajes
        for (String action : actionData) {
            // The tag is the text before the first space; a line with no space makes indexOf
            // return -1, and substring then throws.
            switch (action.substring(0, action.indexOf(" "))) {
                case "[broadcast]":
                    // Skips the tag plus one space, e.g. "[broadcast] &aHello" leaves "&aHello".
                    String broadcast = action.substring(broadcastPrefix.length() + 1);
                    Utils.sendCenteredBroadcast(Utils.translateHexColorCodes(Utils.colorize(replacePlaceholders(broadcast, dragonData))));
                    break;
                case "[command]":
                    String command = action.substring(commandPrefix.length() + 1);
                    // Runs as the console after placeholders are filled, so the command has
                    // console permissions.
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), replacePlaceholders(command, dragonData));
                    break;
                case "[sound]":
                    String sound = action.substring(soundPrefix.length() + 1);
                    playSoundFromConfig(sound);
                    break;
                // Sends one broadcast per top player; with no top players, this line sends
                // nothing.
                case "[TopsMessage]":
                    // Recorre la lista de TopPlayer y reemplaza los placeholders correspondientes en el mensaje
                    for (TopPlayer tp : topPlayers) {
                        // Reward name for the rank, or "none" when the rewards section has no
                        // entry for it.
                        String rewardName = rewardnameFromConfig(tp.getRank());
                        String topmessage = action.substring(topmessagePrefix.length() + 1)
                                .replace("<playername>", tp.getPlayer().getName())
                                .replace("<displayname>", tp.getPlayer().getDisplayName())
                                .replace("<rewardname>", rewardName)
                                .replace("<damage>", String.valueOf(Math.round(tp.getDamage())));
                        Utils.sendCenteredBroadcast(Utils.translateHexColorCodes(Utils.colorize(replacePlaceholders(topmessage, dragonData))));
                    }
                    break;
                default:
                    // La acción no se reconoce, muestra una advertencia
                    Bukkit.getLogger().warning("Acción incorrecta en la configuración 2.. " + action);
                    break;
            }
        }
    }

    /**
     * Looks up "rewards.<rank>.reward-name", e.g. rank 2 reads "rewards.2.reward-name"; if the
     * rank key exists without a reward-name, getString returns null.
     */
    public static String rewardnameFromConfig(Integer rewardRank) {
        String rewardKey = String.valueOf(rewardRank); // Convertir el número a una cadena
        ConfigurationSection rewardsSection = Main.getInstance().getConf().getConfigurationSection("rewards");
        if (rewardsSection != null && rewardsSection.contains(rewardKey)) {
            return Main.getInstance().getConf().getString("rewards." + rewardKey + ".reward-name");
        } else {
            return "none";
        }
    }

    public final String replacePlaceholders(String message, DragonData dragonData) {
        long tiempoFaltante = 0;
        // Remaining milliseconds come from the task for the current period; a period not listed
        // keeps 0, which formats as "0s".
        switch (TimeType.getTime()) {
            case DAILY:
                tiempoFaltante = DailyTask.getTimeRemaining();
                break;
            case WEEKLY:
                tiempoFaltante = WeeklyTask.getTimeRemaining();
                break;
            case MONTHLY:
                tiempoFaltante = MonthlyTask.getTimeRemaining();
                break;
        }
        // Convertir el tiempo faltante en segundos, minutos, horas y días
        long segundosTotales = tiempoFaltante / 1000;
        long minutosTotales = segundosTotales / 60;
        long horasTotales = minutosTotales / 60;
        long dias = horasTotales / 24;
        long segundos = segundosTotales % 60;
        long minutos = minutosTotales % 60;
        long horas = horasTotales % 24;
        String tiempoFormateado;
        if (dias > 0) {
            tiempoFormateado = String.format("%dd %02dh %02dm%s", dias, horas, minutos, (segundos == 0) ? "" : " " + segundos + "s");
        } else if (horas > 0) {
            tiempoFormateado = String.format("%dh %02dm", horas, minutos);
            if (segundos > 0) {
                // Only in the hours branch are seconds zero-padded, e.g. "2h 05m 07s".
                tiempoFormateado += String.format(" %02ds", segundos);
            }
        } else if (minutos > 0) {
            tiempoFormateado = String.format("%dm%s", minutos, (segundos == 0) ? "" : " " + segundos + "s");
        } else {
            tiempoFormateado = String.format("%ds", segundos);
        }
        // Reemplazar placeholders en el mensaje
        if (DragonState.getState() == DragonState.WAITING) {
            message = message.replaceAll("<time>", tiempoFormateado);
        } else if (DragonState.getState() == DragonState.SPAWNING) {
            message = message.replaceAll("<time>", SpawnTask.getLoop() + " s");
        }
        message = message.replaceAll("<name>", (Utils.colorize(Utils.translateHexColorCodes(dragonData.getName()))));
        message = message.replaceAll("<health>", String.valueOf(dragonData.getHealth()));
        // Half of the configured health is used, not the dragon's current health.
        message = message.replaceAll("<halflife>", String.valueOf(dragonData.getHealth() / 2));
        message = message.replaceAll("<exp>", String.valueOf(dragonData.getXpDrop()));
        return message;
    }

    /**
     * Expects "NAME;volume;pitch", e.g. "ENTITY_ENDER_DRAGON_GROWL;1.0;0.5"; missing volume or
     * pitch default to 1.0, a non-numeric part throws NumberFormatException, and "NONE" plays
     * nothing.
     */
    public static void playSoundFromConfig(String path) {
        if (path.equalsIgnoreCase("NONE")) {
            return;
        }
        String[] soundData = path.split(";");
        if (soundData.length == 0) {
            throw new IllegalArgumentException("El path no existe o el valor está vacío.");
        }
        String soundName = soundData[0];
        float volume = soundData.length > 1 ? Float.parseFloat(soundData[1]) : 1.0f;
        float pitch = soundData.length > 2 ? Float.parseFloat(soundData[2]) : 1.0f;
        // Reproduce el sonido a todos los jugadores conectados
        for (Player p : Bukkit.getOnlinePlayers()) {
            // The sound is looked up once per player, so an unknown name logs the fallback warning
            // once for each online player.
            p.playSound(p.getLocation(), getSound(soundName).parseSound(), volume, pitch);
        }
    }

    private static XSound getSound(String path) {
        XSound xsound;
        try {
            // Looks up the enum constant by its upper-cased name; an unknown name falls back to
            // the experience-orb pickup sound.
            xsound = XSound.valueOf(path.toUpperCase());
        } catch (IllegalArgumentException e) {
            xsound = XSound.valueOf("ENTITY_EXPERIENCE_ORB_PICKUP");
            Bukkit.getLogger().warning("Valor incorrecto en la configuración para el sonido de respawn. Se usará el valor por defecto (ENTITY_EXPERIENCE_ORB_PICKUP).");
        }
        return xsound;
    }
}
