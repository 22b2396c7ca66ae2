/*
 * Strikes real lightning at a player's location. It then tags a lightning strike in that world
 * with the damage amount left after a synthetic damage event has been passed through the plugin
 * manager.
 */
package bridaria.com.managers.Events;

import bridaria.com.Main;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.metadata.FixedMetadataValue;

public class Lightning {

    public void sendLightning(Player p, double damage) {
        Location loc = p.getLocation();
        World world = p.getWorld();

        world.strikeLightning(loc);

        List<Entity> entities = world.getEntities();
        for (Entity entity : entities) {
            if (entity instanceof LightningStrike) {
                LightningStrike lightning = (LightningStrike) entity;

                // The event names the strike as damager and the player as victim, so other
                // listeners can cancel it or change the amount before it is stored as "damage"
                // metadata.
                EntityDamageByEntityEvent damageEvent = new EntityDamageByEntityEvent(lightning, p, EntityDamageEvent.DamageCause.LIGHTNING, damage);
                Bukkit.getPluginManager().callEvent(damageEvent);

                if (!damageEvent.isCancelled()) {
                    lightning.setMetadata("damage", new FixedMetadataValue(Main.getInstance(), damageEvent.getDamage()));
                }

                // Only the first LightningStrike found in the world's entity list is handled.
                break;
            }
        }
    }

}
