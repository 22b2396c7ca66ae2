/* Stand-in for the Spigot 1.20.1 API (stubs/, see README): only what TheDragon and the stand-in server use. */
package org.bukkit.entity;

import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.Attribute;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

public interface LivingEntity extends Entity, ProjectileSource {
    double getHealth();

    void setHealth(double health);

    double getMaxHealth();

    void damage(double amount);

    Player getKiller();

    AttributeInstance getAttribute(Attribute attribute);

    <T extends Projectile> T launchProjectile(Class<? extends T> projectile, Vector velocity);
}
