/* Stand-in for the Spigot 1.20.1 API (stubs/, see README): only what TheDragon and the stand-in server use. */
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.util.Vector;

public interface Entity {
    UUID getUniqueId();

    EntityType getType();

    World getWorld();

    Location getLocation();

    Vector getVelocity();

    boolean isDead();

    void setCustomName(String name);

    void setCustomNameVisible(boolean flag);

    void setGlowing(boolean flag);

    boolean isGlowing();

    void setMetadata(String metadataKey, MetadataValue newMetadataValue);

    List<MetadataValue> getMetadata(String metadataKey);

    boolean hasMetadata(String metadataKey);
}
