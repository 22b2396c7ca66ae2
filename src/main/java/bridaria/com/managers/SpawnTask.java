/*
 * Runs a ten-step spawn countdown once per second (every 20 ticks), sharing the counter, task and
 * dragon battle through static fields. Steps 10 and 5 to 1 announce the spawn through
 * MessageManager. Steps 4 to 1 each strike lightning and place an end crystal, at positions 4, 3,
 * 2 and 1 in turn. At step 1 it asks the crystal world's dragon battle to respawn the dragon,
 * cancels the timer and resets the counter.
 */
package bridaria.com.managers;

import bridaria.com.Main;
import bridaria.com.data.DragonData;
import bridaria.com.enums.MessageType;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.boss.DragonBattle;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.EntityType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class SpawnTask {

    public static DragonBattle battle;
    public static BukkitTask task = null;
    /**
     * Shared countdown value; MessageManager reads it through getLoop to fill <time> while
     * spawning.
     */
    public static int loop = 10;
    private static Main plugin;
    private static DragonData dragonData;


    public SpawnTask(DragonData dragonData, Main plugin) {
        SpawnTask.plugin = plugin;
        SpawnTask.dragonData = dragonData;
    }

    public void starttimer() {

        task = new BukkitRunnable() {

            @Override
            public void run() {
                // Each run checks the current value and decrements it at the end, so the steps run
                // 10, 9, …, 1 one second apart.
                if (loop == 10) {
                    MessageManager messageManager = new MessageManager(dragonData, plugin);
                    messageManager.sendMessageType(MessageType.SPAWNING);

                } else if (loop == 9 || loop == 8 || loop == 7 || loop == 6) {
                    // Segundos sin anuncio
                } else if (loop == 5) {
                    MessageManager messageManager = new MessageManager(dragonData, plugin);
                    messageManager.sendMessageType(MessageType.SPAWNING);
                } else if (loop == 4) {
                    MessageManager messageManager = new MessageManager(dragonData, plugin);
                    messageManager.sendMessageType(MessageType.SPAWNING);
                    // Genera un cristal en la posición 4
                    SpawnTask.setCrystal(4);
                } else if (loop == 3) {
                    MessageManager messageManager = new MessageManager(dragonData, plugin);
                    messageManager.sendMessageType(MessageType.SPAWNING);
                    // Genera un cristal en la posición 3
                    setCrystal(3);
                } else if (loop == 2) {
                    MessageManager messageManager = new MessageManager(dragonData, plugin);
                    messageManager.sendMessageType(MessageType.SPAWNING);
                    // Genera un cristal en la posición 2
                    setCrystal(2);
                } else if (loop == 1) {
                    MessageManager messageManager = new MessageManager(dragonData, plugin);
                    messageManager.sendMessageType(MessageType.SPAWNING);
                    // Genera un cristal en la posición 1
                    setCrystal(1);
                    String worldname = Main.getInstance().getLoc().getString("Crystal-1.World");
                    World w = Bukkit.getServer().getWorld(worldname);

                    // The battle comes from the world named for crystal 1 and is null for a world
                    // with no dragon battle, in which case no respawn is started.
                    battle = w.getEnderDragonBattle();
                    if (battle != null) {
                        battle.initiateRespawn();
                        // cancel() stops later runs but not this one, so the decrement below still
                        // runs after the reset.
                        cancel();
                        loop = 10;
                    }
                }

                loop--;
            }
        }.runTaskTimer(Main.getInstance(), 0L, 20L);
    }

    public static int getLoop() {
        return loop;
    }

    /**
     * Stops a running countdown and restores the counter to 10; it does nothing if no timer was
     * ever started.
     */
    public static void cancelTimer() {
        if (task != null) {
            task.cancel();
            loop = 10;
        }
    }

    public static void setCrystal(Integer position) {
        Location loc = DragonManager.getlocCrystal(position);
        // Genera un rayo en la posición deseada
        loc.getWorld().strikeLightningEffect(loc);
        EnderCrystal crystal = (EnderCrystal) loc.getWorld().spawnEntity(loc, EntityType.ENDER_CRYSTAL);
        // Hides the bedrock base under the crystal.
        crystal.setShowingBottom(false);
    }

}
