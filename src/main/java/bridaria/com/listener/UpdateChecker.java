/*
 * Polls the SpigotMC resource version every CHECK_INTERVAL ticks and compares the first line of
 * the reply with the version in the plugin description. The timer tick runs on the main thread and
 * hands the network request to an async task. On a mismatch it logs the new version and, back on
 * the main thread, registers a join listener that shows it to players holding
 * thedragon.updatechecker. The polling then stops; it also stops on the first I/O failure, while a
 * matching version keeps it running.
 */
package bridaria.com.listener;

import bridaria.com.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class UpdateChecker {

    private final JavaPlugin plugin;
    private final String localPluginVersion;
    private String spigotPluginVersion;
    private static final int ID = 109280;
    /**
     * 12000 ticks is 10 minutes at 20 ticks per second.
     */
    private static final long CHECK_INTERVAL = 12000L;

    public UpdateChecker(JavaPlugin plugin) {
        this.plugin = plugin;
        this.localPluginVersion = plugin.getDescription().getVersion();
    }

    public void checkForUpdate() {
        new BukkitRunnable() {
            public void run() {
                Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
                    try {
                        // The random query value changes the request URL on each poll.
                        HttpsURLConnection con = (HttpsURLConnection) new URL(
                                "https://api.spigotmc.org/legacy/update.php?resource=" + ID + "&random=" + new Random().nextInt())
                                .openConnection();
                        con.setRequestMethod("GET");
                        spigotPluginVersion =  new BufferedReader(new InputStreamReader(con.getInputStream()))
                                .readLine();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Stops the timer, so no further checks are made after a failure.
                        cancel();
                        plugin.getLogger().info("Failed to check for updates on spigot.");
                        return;
                    }

                    // Any difference counts as an update, including a reply older than the local
                    // version; a match returns without cancelling, so polling continues.
                    if (localPluginVersion.equals(spigotPluginVersion)) {
                        return;
                    }
                    plugin.getLogger().info("An update for TheDragon Event (%VERSION%) is available at:"
                                    .replace("%VERSION%", spigotPluginVersion));
                    plugin.getLogger().info("https://www.spigotmc.org/resources/" + ID);


                    // Registration is passed back to the main thread because this code runs in the
                    // async task.
                    Bukkit.getScheduler().runTask(plugin, () -> {
                        Bukkit.getPluginManager().registerEvents(new Listener() {
                            @EventHandler(priority = EventPriority.MONITOR)
                            public void onPlayerJoin(PlayerJoinEvent event) {
                                Player player = event.getPlayer();
                                if (!player.hasPermission("thedragon.updatechecker")) {
                                    return;
                                }
                                player.sendMessage(Utils.colorize("&8&m+--------------------------------------+"));
                                player.sendMessage("");
                                player.sendMessage(
                                        Utils.colorize("&4&lTHE DRAGON EVENT &cA new version is on SpigotMC:&8「&7%VERSION%&8」"
                                                .replace("%VERSION%", spigotPluginVersion)));
                                player.sendMessage(Utils.colorize("&6» https://www.spigotmc.org/resources/" + ID));
                                player.sendMessage("");
                                player.sendMessage(Utils.colorize("&8&m+--------------------------------------+"));
                            }
                        }, plugin);
                    });
                    // Cancelling after the first notice keeps the join listener from being
                    // registered more than once.
                    cancel();
                });

            }
        }.runTaskTimer(plugin, 0, CHECK_INTERVAL);
    }
}
