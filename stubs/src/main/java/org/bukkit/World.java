/* Stand-in for the Spigot 1.20.1 API (stubs/, see README): only what TheDragon and the stand-in server use. */
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.boss.DragonBattle;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.inventory.ItemStack;

public interface World {
    String getName();

    Environment getEnvironment();

    Block getBlockAt(int x, int y, int z);

    Chunk[] getLoadedChunks();

    List<Entity> getEntities();

    <T extends Entity> Collection<T> getEntitiesByClass(Class<T> cls);

    Collection<Entity> getNearbyEntities(Location location, double x, double y, double z);

    Entity spawnEntity(Location location, EntityType type);

    Item dropItemNaturally(Location location, ItemStack item);

    LightningStrike strikeLightning(Location loc);

    LightningStrike strikeLightningEffect(Location loc);

    boolean createExplosion(Location loc, float power);

    boolean createExplosion(Location loc, float power, boolean setFire);

    DragonBattle getEnderDragonBattle();

    /**
     * This stub has three environments, while Bukkit's enum also has CUSTOM.
     */
    enum Environment {
        NORMAL,
        NETHER,
        THE_END
    }
}
