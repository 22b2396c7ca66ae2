/* Stand-in server (stubs/, see README): a world of blocks by position and entities; the End has a dragon battle. */
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.EndGateway;
import org.bukkit.boss.DragonBattle;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.inventory.ItemStack;

public class StandInWorld implements World {
    private final StandInServer server;
    private final String name;
    private final Environment environment;
    private final Map<String, Material> blocks = new HashMap<>();
    final List<Entity> entities = new CopyOnWriteArrayList<>();

    StandInWorld(StandInServer server, String name, Environment environment) {
        this.server = server;
        this.name = name;
        this.environment = environment;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Environment getEnvironment() {
        return environment;
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new StandInBlock(x, y, z);
    }

    @Override
    public Chunk[] getLoadedChunks() {
        // One chunk holds every block: its tile entities are the end gateways
        return new Chunk[] {() -> {
            List<BlockState> states = new ArrayList<>();
            blocks.forEach((key, type) -> {
                if (type == Material.END_GATEWAY) {
                    String[] xyz = key.split(" ");
                    Block block = getBlockAt(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2]));
                    states.add((EndGateway) () -> block);
                }
            });
            return states.toArray(new BlockState[0]);
        }};
    }

    /** The END_GATEWAY block, ringed with BEDROCK, that a slain dragon leaves. */
    void makeGateway() {
        int x = 96, y = 75, z = 0;
        getBlockAt(x, y, z).setType(Material.END_GATEWAY);
        int[][] around = {{0, 1, 0}, {0, -1, 0}, {1, 0, 0}, {-1, 0, 0}, {0, 0, 1}, {0, 0, -1}};
        for (int[] d : around) {
            getBlockAt(x + d[0], y + d[1], z + d[2]).setType(Material.BEDROCK);
        }
    }

    @Override
    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    @Override
    public <T extends Entity> Collection<T> getEntitiesByClass(Class<T> cls) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (cls.isInstance(entity)) {
                found.add(cls.cast(entity));
            }
        }
        return found;
    }

    @Override
    public Collection<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        // Throws, where Bukkit returns the entities within the box around the location.
        throw new UnsupportedOperationException("Not supported by the stand-in.");
    }

    <T extends StandInEntity> T add(T entity) {
        entities.add(entity);
        server.print("[spawn] " + entity.label() + " " + entity.getLocation());
        return entity;
    }

    @Override
    public Entity spawnEntity(Location location, EntityType type) {
        // No EntitySpawnEvent is fired, whereas in Bukkit a spawned entity passes through that
        // event and can be cancelled.
        switch (type) {
            case ENDER_CRYSTAL:
                return add(new StandInEntity.Crystal(server, location));
            case EXPERIENCE_ORB:
                return add(new StandInEntity.Orb(server, location));
            default:
                throw new UnsupportedOperationException("The stand-in does not spawn " + type);
        }
    }

    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        // No ItemSpawnEvent is fired, unlike Bukkit.
        return add(new StandInEntity.DroppedItem(server, location, item));
    }

    @Override
    public LightningStrike strikeLightning(Location loc) {
        // Throws, where Bukkit strikes real lightning that can damage and ignite.
        throw new UnsupportedOperationException("Not supported by the stand-in.");
    }

    @Override
    public LightningStrike strikeLightningEffect(Location loc) {
        server.print("[lightning] " + loc);
        return new StandInEntity.Bolt(server, loc);
    }

    @Override
    public boolean createExplosion(Location loc, float power) {
        return createExplosion(loc, power, false);
    }

    /** Removes the end crystals within twice the power, as an explosion destroys them. */
    @Override
    public boolean createExplosion(Location loc, float power, boolean setFire) {
        server.print("[explosion] " + loc + " power " + power);
        // No block breaks and no other entity is hurt, unlike a real explosion.
        for (Entity entity : entities) {
            if (entity.getType() == EntityType.ENDER_CRYSTAL && entity.getLocation().distance(loc) <= power * 2) {
                ((StandInEntity) entity).remove("remove");
            }
        }
        return true;
    }

    @Override
    public DragonBattle getEnderDragonBattle() {
        if (environment != Environment.THE_END) {
            return null;
        }
        // The respawn: a new dragon over the portal, unless one is alive
        return () -> {
            // The dragon appears at once, where the game plays a respawn sequence over many ticks.
            if (getEntitiesByClass(EnderDragon.class).isEmpty()) {
                StandInEntity.Dragon dragon = add(new StandInEntity.Dragon(server, new Location(this, 0, 128, 0)));
                EntitySpawnEvent event = new EntitySpawnEvent(dragon);
                server.getPluginManager().callEvent(event);
                if (event.isCancelled()) {
                    dragon.remove("remove");
                }
            }
        };
    }

    private class StandInBlock implements Block {
        private final int x;
        private final int y;
        private final int z;

        StandInBlock(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        @Override
        public Material getType() {
            return blocks.getOrDefault(x + " " + y + " " + z, Material.AIR);
        }

        @Override
        public void setType(Material type) {
            blocks.put(x + " " + y + " " + z, type);
            server.print("[block] " + name + " " + x + " " + y + " " + z + " " + type);
        }

        @Override
        public World getWorld() {
            return StandInWorld.this;
        }

        @Override
        public int getX() {
            return x;
        }

        @Override
        public int getY() {
            return y;
        }

        @Override
        public int getZ() {
            return z;
        }
    }
}
