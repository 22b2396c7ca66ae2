package bridaria.com.managers.Events;

import org.bukkit.entity.DragonFireball;
import org.bukkit.entity.EnderDragon;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityShootBowEvent;

public class Fireball {

    @EventHandler
    public void onEntityShootBow(EntityShootBowEvent event) {
        if (event.getEntity() instanceof EnderDragon) {
            // Only an ender dragon shooter launches this DragonFireball, using the velocity of the
            // projectile it shot.
            DragonFireball fireball = (DragonFireball) event.getEntity().launchProjectile(DragonFireball.class, event.getProjectile().getVelocity());
            fireball.setYield(4f); // Ajustar la potencia de la bola de fuego del dragón
            fireball.setIsIncendiary(false); // Desactivar el incendio generado por la bola de fuego
        }
    }

}
