/* Stand-in for the Spigot 1.20.1 API (stubs/, see README): only what TheDragon and the stand-in server use. */
package org.bukkit.entity;

public interface ExperienceOrb extends Entity {
    void setExperience(int value);
}
