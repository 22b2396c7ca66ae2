/* Stand-in for PlaceholderAPI (stubs/, see README): only what TheDragon uses; a real server has the plugin. */
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    public boolean canRegister() {
        return true;
    }

    /** Records the expansion under its identifier. */
    public boolean register() {
        return canRegister() && PlaceholderAPIPlugin.register(this);
    }

    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }
}
