/* Stand-in for PlaceholderAPI (stubs/, see README): only what TheDragon uses; a real server has the plugin. */
package me.clip.placeholderapi.metrics.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

/** PlaceholderAPI's copy of bStats: here it only exists, and no statistics leave the machine. */
public class Metrics {
    /**
     * Does nothing here; the bStats class sends statistics once built.
     */
    public Metrics(JavaPlugin plugin, int serviceId) {
    }
}
