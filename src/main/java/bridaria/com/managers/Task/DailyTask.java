/*
 * Runs a daily dragon spawn on a java.util.Timer thread. At the configured time, if no fight is
 * spawning or in progress, it marks the state SPAWNING, places four ender crystals, and two
 * seconds later asks the End's DragonBattle to respawn the dragon. World changes are handed to the
 * Bukkit scheduler so they run on the server's main thread. The target time lives in the static
 * calInicio: the constructor computes it, start uses it for the first run, and getTimeLeft reads
 * it to count down and send the configured spawn broadcasts.
 */
package bridaria.com.managers.Task;

import bridaria.com.Main;
import bridaria.com.data.DragonData;
import bridaria.com.enums.DragonState;
import bridaria.com.enums.MessageType;
import bridaria.com.managers.DragonManager;
import bridaria.com.managers.MessageManager;

import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.boss.DragonBattle;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.EntityType;

public class DailyTask extends TimerTask {

    private static boolean isRunning = false;
    public static Calendar calInicio;
    private static Main plugin;
    private static DragonData dragonData;
    private static Timer timer;
    public static DragonBattle battle;

    /**
     * Expects dragon-data.spawning.time as "HH:mm:ss". For example, "20:00:00" read at 21:30 puts
     * calInicio at 20:00 tomorrow, and read at 19:00 puts it at 20:00 today. Milliseconds keep
     * their current value. The fields written here are static, so the last instance built wins.
     */
    public DailyTask(DragonData dragonData, Main plugin) {
        this.plugin = plugin;
        this.dragonData = dragonData;
        String timeString = Main.getInstance().getConf().getString("dragon-data.spawning.time");
        String[] parts = timeString.split(":");
        String hora = parts[0];
        String minuto = parts[1];
        String segundo = parts[2];
        calInicio = Calendar.getInstance();
        calInicio.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hora));
        calInicio.set(Calendar.MINUTE, Integer.parseInt(minuto));
        calInicio.set(Calendar.SECOND, Integer.parseInt(segundo));
        if (Calendar.getInstance().after(calInicio)) {
            calInicio.add(Calendar.DATE, 1);
        }
    }

    @Override
    public void run() {
        // Verificar si la tarea ya está en ejecución
        if (!DragonState.isState(DragonState.SPAWNING) && !DragonState.isState(DragonState.INPROGRESS)) {
            // SPAWNING is set before anything is scheduled, so a run that arrives while this spawn
            // is underway does nothing.
            DragonState.setState(DragonState.SPAWNING);
            setCrystal(1);
            setCrystal(2);
            setCrystal(3);
            setCrystal(4);
            // Iniciar el respawn del Enderdragon
            Bukkit.getScheduler().runTaskLater(Main.getInstance(), new Runnable() {
                @Override
                public void run() {
                    // The 40-tick delay (two seconds at 20 ticks per second) lets the crystals
                    // placed above exist before the respawn starts. The End world is taken from
                    // the first crystal's saved world name.
                    String worldname = Main.getInstance().getLoc().getString("Crystal-1.World");
                    World w = Bukkit.getServer().getWorld(worldname);
                    battle = w.getEnderDragonBattle();
                    // Iniciar el respawn del Enderdragon
                    if (battle != null) {
                        battle.initiateRespawn();
                    }
                }
            }, 40L);

        }
    }

    /**
     * Shows a lightning effect that does no damage, then spawns an ender crystal with its base
     * hidden. Both steps run later on the main thread, not on the Timer thread.
     */
    private static void setCrystal(Integer position) {
        Location loc = DragonManager.getlocCrystal(position);
        Bukkit.getScheduler().runTask(Main.getInstance(), new Runnable() {
            @Override
            public void run() {
                loc.getWorld().strikeLightningEffect(loc);
                EnderCrystal crystal = (EnderCrystal) loc.getWorld().spawnEntity(loc, EntityType.ENDER_CRYSTAL);
                crystal.setShowingBottom(false);
            }
        });
    }

    public void start() {
        timer = new Timer();
        isRunning = true;
        // The first run is at calInicio, then every 86,400,000 ms. A TimerTask can be scheduled
        // only once, so start works once per instance.
        timer.schedule(this, calInicio.getTime(), 24 * 60 * 60 * 1000);
    }

    public void stop() {
        if (isRunning) {
            timer.cancel();
            isRunning = false;
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * The result is negative once the target time has passed.
     */
    public static long getTimeRemaining() {
        Calendar calAhora = Calendar.getInstance();
        long tiempoFaltante = calInicio.getTimeInMillis() - calAhora.getTimeInMillis();
        return tiempoFaltante;
    }

    /**
     * Holds the last second that was broadcast, so several calls within the same second send only
     * one message.
     */
    public static int lastSecond = 0;

    public static Long getTimeLeft() {
        long tiempoFaltante = getTimeRemaining();
        String config = Main.getInstance().getConf().getString("dragon-data.broadcast.time");

        // Utilizando un StringTokenizer para dividir el string por punto y coma
        StringTokenizer tokenizer = new StringTokenizer(config, ";");

        // The division truncates toward zero: 30,999 ms left gives 30, so with "60;30;10" the 30
        // entry matches.
        int segundos = (int) (tiempoFaltante / 1000);

        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            int tiempoAEsperar = Integer.parseInt(token.trim());

            if (tiempoAEsperar == segundos) {
                // Verificar si ya se ejecutó el mensaje para este número
                if (segundos != lastSecond) {
                    Bukkit.getScheduler().runTask(Main.getInstance(), new Runnable() {
                        @Override
                        public void run() {
                            MessageManager messageManager = new MessageManager(dragonData, plugin);
                            messageManager.sendMessageType(MessageType.SPAWNING);
                        }
                    });
                    lastSecond = segundos;
                }
            }
        }

        // Once the target has passed, calInicio moves one day ahead and the countdown is
        // recomputed against the new target.
        if (tiempoFaltante <= 0) {
            calInicio.add(Calendar.DAY_OF_MONTH, 1);
            tiempoFaltante = calInicio.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
        }

        return tiempoFaltante;
    }

}
