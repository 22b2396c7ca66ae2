/* Stand-in for the Spigot 1.20.1 API (stubs/, see README): only what TheDragon and the stand-in server use. */
package org.bukkit.boss;

public interface BossBar {
    BarColor getColor();

    void setColor(BarColor color);

    void setStyle(BarStyle style);

    void setVisible(boolean visible);
}
