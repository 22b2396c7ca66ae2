/* Stand-in server (stubs/, see README): the entities of the worlds: crystals, orbs, items, arrows, living ones. */
package standin;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

public class StandInEntity implements Entity {
    protected final StandInServer server;
    private final EntityType type;
    private final UUID uuid = UUID.randomUUID();
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();
    protected Location location;
    protected boolean dead;
    private String customName;
    private boolean glowing;

    StandInEntity(StandInServer server, EntityType type, Location location) {
        this.server = server;
        this.type = type;
        this.location = location;
    }

    protected String label() {
        return type.name();
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public Location getLocation() {
        return location;
    }

    /**
     * Throws, where Spigot returns the entity's velocity.
     */
    @Override
    public Vector getVelocity() {
        throw new UnsupportedOperationException("Not supported by the stand-in.");
    }

    @Override
    public boolean isDead() {
        return dead;
    }

    @Override
    public void setCustomName(String name) {
        if (name != null && !name.equals(customName)) {
            server.print("[name] " + label() + " ", name);
        }
        customName = name;
    }

    /**
     * Does nothing here; Spigot shows or hides the name above the entity.
     */
    @Override
    public void setCustomNameVisible(boolean flag) {
    }

    @Override
    public void setGlowing(boolean flag) {
        glowing = flag;
        server.print("[glow] " + label() + " " + flag);
    }

    @Override
    public boolean isGlowing() {
        return glowing;
    }

    /**
     * Replaces every value under the key, whatever plugin sets it; Spigot keeps one value per
     * owning plugin and replaces only that plugin's.
     */
    @Override
    public void setMetadata(String metadataKey, MetadataValue newMetadataValue) {
        metadata.put(metadataKey, new ArrayList<>(List.of(newMetadataValue)));
    }

    @Override
    public List<MetadataValue> getMetadata(String metadataKey) {
        return metadata.getOrDefault(metadataKey, new ArrayList<>());
    }

    @Override
    public boolean hasMetadata(String metadataKey) {
        return metadata.containsKey(metadataKey);
    }

    /** Takes the entity out of its world. */
    void remove(String why) {
        dead = true;
        ((StandInWorld) getWorld()).entities.remove(this);
        server.print("[" + why + "] " + label() + " " + location);
    }

    static class Crystal extends StandInEntity implements EnderCrystal {
        Crystal(StandInServer server, Location location) {
            super(server, EntityType.ENDER_CRYSTAL, location);
        }

        @Override
        public void setShowingBottom(boolean showing) {
        }
    }

    static class Orb extends StandInEntity implements ExperienceOrb {
        Orb(StandInServer server, Location location) {
            super(server, EntityType.EXPERIENCE_ORB, location);
        }

        @Override
        public void setExperience(int value) {
            server.print("[orb] experience " + value);
        }
    }

    static class DroppedItem extends StandInEntity implements Item {
        private final ItemStack stack;

        DroppedItem(StandInServer server, Location location, ItemStack stack) {
            super(server, EntityType.DROPPED_ITEM, location);
            this.stack = stack;
        }

        @Override
        protected String label() {
            return "DROPPED_ITEM " + stack;
        }
    }

    static class Bolt extends StandInEntity implements LightningStrike {
        Bolt(StandInServer server, Location location) {
            super(server, EntityType.LIGHTNING, location);
        }
    }

    static class Arrow extends StandInEntity implements Projectile {
        private final ProjectileSource shooter;

        Arrow(StandInServer server, Location location, ProjectileSource shooter) {
            super(server, EntityType.ARROW, location);
            this.shooter = shooter;
        }

        @Override
        public ProjectileSource getShooter() {
            return shooter;
        }
    }

    /** A living entity: attributes (max health by ADD_NUMBER modifiers), health, damage and death. */
    static class Living extends StandInEntity implements LivingEntity {
        private final Map<Attribute, Attr> attributes = new EnumMap<>(Attribute.class);
        protected double health;
        Player killer;

        Living(StandInServer server, EntityType type, Location location, double maxHealth) {
            super(server, type, location);
            attributes.put(Attribute.GENERIC_MAX_HEALTH, new Attr(Attribute.GENERIC_MAX_HEALTH, maxHealth));
            attributes.put(Attribute.GENERIC_MOVEMENT_SPEED, new Attr(Attribute.GENERIC_MOVEMENT_SPEED, 0.7));
            attributes.put(Attribute.GENERIC_ARMOR, new Attr(Attribute.GENERIC_ARMOR, 0));
            attributes.put(Attribute.GENERIC_ARMOR_TOUGHNESS, new Attr(Attribute.GENERIC_ARMOR_TOUGHNESS, 0));
            this.health = maxHealth;
        }

        @Override
        public double getHealth() {
            return health;
        }

        @Override
        public void setHealth(double health) {
            if (health < 0 || health > getMaxHealth()) {
                throw new IllegalArgumentException("Health value (" + health + ") must be between 0 and " + getMaxHealth());
            }
            this.health = health;
            if (health == 0 && !dead) {
                die();
            }
        }

        @Override
        public double getMaxHealth() {
            return getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue();
        }

        /**
         * Only prints and lowers health; no EntityDamageEvent is called, unlike Spigot's damage.
         */
        @Override
        public void damage(double amount) {
            server.print("[damage] " + label() + " " + amount + " (health " + Math.max(0, health - amount) + ")");
            setHealth(Math.max(0, health - amount));
        }

        /** Heals up to the max health. */
        void heal(double amount) {
            health = Math.min(getMaxHealth(), health + amount);
            server.print("[heal] " + label() + " " + amount + " (health " + health + ")");
        }

        /**
         * Listeners get an empty drop list and zero experience, where Spigot passes the entity's
         * actual drops and experience.
         */
        protected void die() {
            dead = true;
            server.getPluginManager().callEvent(new EntityDeathEvent(this, new ArrayList<>(), 0));
            remove("death");
        }

        @Override
        public Player getKiller() {
            return killer;
        }

        @Override
        public AttributeInstance getAttribute(Attribute attribute) {
            return attributes.get(attribute);
        }

        /**
         * Throws, where Spigot spawns and launches the projectile.
         */
        @Override
        public <T extends Projectile> T launchProjectile(Class<? extends T> projectile, Vector velocity) {
            throw new UnsupportedOperationException("Not supported by the stand-in.");
        }

        private class Attr implements AttributeInstance {
            private final Attribute attribute;
            private final double base;
            private final List<AttributeModifier> modifiers = new ArrayList<>();

            Attr(Attribute attribute, double base) {
                this.attribute = attribute;
                this.base = base;
            }

            @Override
            public void addModifier(AttributeModifier modifier) {
                modifiers.add(modifier);
                server.print("[attribute] " + label() + " " + attribute + " " + modifier.getOperation() + " " + modifier.getAmount() + " = " + getValue());
            }

            /**
             * Only ADD_NUMBER modifiers count, so a 200 base with +100 ADD_NUMBER gives 300;
             * ADD_SCALAR and MULTIPLY_SCALAR_1 are ignored, where Spigot applies them.
             */
            @Override
            public double getValue() {
                double value = base;
                for (AttributeModifier modifier : modifiers) {
                    if (modifier.getOperation() == AttributeModifier.Operation.ADD_NUMBER) {
                        value += modifier.getAmount();
                    }
                }
                return value;
            }
        }
    }

    /** The End's dragon, with its boss bar; its death leaves an end gateway. */
    static class Dragon extends Living implements EnderDragon {
        private final BossBar bossBar = new Bar();

        Dragon(StandInServer server, Location location) {
            super(server, EntityType.ENDER_DRAGON, location, 200);
        }

        @Override
        public BossBar getBossBar() {
            return bossBar;
        }

        @Override
        protected void die() {
            super.die();
            if (getWorld().getEnvironment() == World.Environment.THE_END) {
                ((StandInWorld) getWorld()).makeGateway();
            }
        }

        /**
         * Only the colour is kept; style and visibility are just printed, where Spigot changes the
         * bar that players see.
         */
        private class Bar implements BossBar {
            private BarColor color = BarColor.PINK;

            @Override
            public BarColor getColor() {
                return color;
            }

            @Override
            public void setColor(BarColor color) {
                this.color = color;
                server.print("[bossbar] color " + color);
            }

            @Override
            public void setStyle(BarStyle style) {
                server.print("[bossbar] style " + style);
            }

            @Override
            public void setVisible(boolean visible) {
                server.print("[bossbar] visible " + visible);
            }
        }
    }
}
