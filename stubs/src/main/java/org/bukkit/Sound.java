/* Stand-in for the Spigot 1.20.1 API (stubs/, see README): only what TheDragon and the stand-in server use. */
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_BLOCK_PLING,
    ENTITY_ENDER_DRAGON_GROWL,
    ENTITY_ENDER_DRAGON_DEATH,
    ENTITY_EXPERIENCE_ORB_PICKUP
}
