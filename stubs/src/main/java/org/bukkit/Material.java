/* Stand-in for the Spigot 1.20.1 API (stubs/, see README): only what TheDragon and the stand-in server use. */
package org.bukkit;

import java.util.Locale;

/**
 * Holds only twelve materials, so matchMaterial gives null for other names that Spigot finds.
 */
public enum Material {
    AIR(true), STONE(true), BEDROCK(true), OBSIDIAN(true), DRAGON_EGG(true), END_GATEWAY(true),
    DIAMOND(false), IRON_INGOT(false), GOLD_INGOT(false), DIAMOND_SWORD(false), NETHER_STAR(false), ELYTRA(false);

    private final boolean block;

    Material(boolean block) {
        this.block = block;
    }

    public boolean isBlock() {
        return block;
    }

    public static Material matchMaterial(String name) {
        String filtered = name.startsWith("minecraft:") ? name.substring("minecraft:".length()) : name;
        filtered = filtered.toUpperCase(Locale.ENGLISH).replaceAll("\\s+", "_").replaceAll("\\W", "");
        for (Material material : values()) {
            if (material.name().equals(filtered)) {
                return material;
            }
        }
        return null;
    }
}
