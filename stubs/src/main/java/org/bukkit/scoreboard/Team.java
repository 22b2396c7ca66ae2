/* Stand-in for the Spigot 1.20.1 API (stubs/, see README): only what TheDragon and the stand-in server use. */
package org.bukkit.scoreboard;

import org.bukkit.ChatColor;

public interface Team {
    void setColor(ChatColor color);

    void addEntry(String entry);
}
