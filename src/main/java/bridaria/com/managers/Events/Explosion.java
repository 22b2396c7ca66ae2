/*
 * Reads the Explosion ability settings from the plugin config. While the dragon fight is in
 * progress, it blows up the world at a player's location and then hurts nearby players with damage
 * that falls off with distance. sendExplosion checks the enabled flag and DragonState before
 * acting, while createExplosion does the actual work and can be called directly with any values.
 */
package bridaria.com.managers.Events;

import bridaria.com.Main;
import bridaria.com.enums.DragonState;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class Explosion {

    /**
     * These four values are read once, when an instance is built, so Main.getInstance() must
     * already be set up, and a later config change doesn't reach an existing instance.
     */
    private final boolean ENABLED = Main.getInstance().getConf().getBoolean("dragon-data.dragon-abilitys.Explosion.enabled");
    private final float POWER = Main.getInstance().getConf().getInt("dragon-data.dragon-abilitys.Explosion.strength-explosion");
    private final boolean RADIUS_DAMAGE = Main.getInstance().getConf().getBoolean("dragon-data.dragon-abilitys.Explosion.radius-damage");
    private final int DAMAGE = Main.getInstance().getConf().getInt("dragon-data.dragon-abilitys.Explosion.damage");

    public void sendExplosion(Player p) {
        Location loc = p.getLocation();

        if (!ENABLED) {
            return;
        }

        if (p != null && DragonState.getState() == DragonState.INPROGRESS) {
            createExplosion(loc, POWER, false, RADIUS_DAMAGE, p, DAMAGE);
        }
    }

    public void createExplosion(Location location, float power, boolean setFire, boolean playerradius, Player sourcePlayer, int damage) {
        location.getWorld().createExplosion(location, power, setFire);

        // The cast binds to power before the multiply, so a power of 3.5 gives a radius of 3 * 2 =
        // 6, not 7.
        int radius = (int) power * 2;

        List<Entity> entities = new ArrayList<>();

        for (Entity entity : location.getWorld().getNearbyEntities(location, radius, radius, radius)) {
            entities.add(entity);
        }

        for (Entity entity : entities) {
            if (entity instanceof Player) {
                Player player = (Player) entity;
                double distance = location.distance(player.getLocation());
                // Damage falls off linearly with distance: with damage 10, a radius of 6 and a
                // player 3 blocks away, the multiplier is 0.5, and ceil(5.0) gives 5.
                double damageMultiplier = 1.0 - (distance / radius);
                int finalDamage = (int) Math.ceil(damage * damageMultiplier);

                if (player.equals(sourcePlayer)) {
                    if (playerradius) {
                        // Integer division halves the source player's share, so 5 becomes 2.
                        player.damage(finalDamage / 2);
                    }
                } else {
                    player.damage(finalDamage);
                }
            }
        }
        entities.clear();
    }

}
