/* Stand-in for the Spigot 1.20.1 API (stubs/, see README): only what TheDragon and the stand-in server use. */
package org.bukkit.entity;

public enum EntityType {
    PLAYER,
    ENDER_DRAGON,
    ENDER_CRYSTAL,
    EXPERIENCE_ORB,
    DROPPED_ITEM,
    ARROW,
    DRAGON_FIREBALL,
    LIGHTNING
}
