/*
 * Keeps one YAML file from the plugin's data folder loaded as a configuration: the constructor
 * names it after the given name plus .yml, copies the jar resource of that name out when the file
 * does not exist yet, then loads it. reload and save read and write that same file, and log a
 * SEVERE message rather than throw when that fails.
 */
package bridaria.com.configuration;

import bridaria.com.Main;
import bridaria.com.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

public class FileBuilder extends YamlConfiguration {

    private final Main plugin;
    private final File file;

    public FileBuilder(Main plugin, String name) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), name + ".yml");
        // Copia el archivo del jar la primera vez
        if (!this.file.exists()) {
            plugin.saveResource(name + ".yml", false);
        }
        reload();
    }

    public String getString(String path, boolean colorize) {
        String text = getString(path);
        // A missing path, or colorize set to false, returns the stored value untouched, so null
        // passes straight through.
        if (text == null || !colorize) {
            return text;
        }
        return Utils.translateHexColorCodes(Utils.colorize(text));
    }

    public void reload() {
        try {
            load(this.file);
        } catch (IOException | InvalidConfigurationException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not load " + this.file, e);
        }
    }

    public void save() {
        try {
            save(this.file);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save " + this.file, e);
        }
    }
}
