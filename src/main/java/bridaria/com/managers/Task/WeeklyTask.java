/*
 * Runs a weekly dragon spawn on a java.util.Timer thread. At the configured day and time, if no
 * fight is spawning or in progress, it marks the state SPAWNING, places four ender crystals, and
 * two seconds later asks the End's DragonBattle to respawn the dragon. Bukkit world changes are
 * passed to the scheduler so they run on the server's main thread. The static calInicio holds the
 * next target: the constructor sets it, start schedules from it, and getTimeLeft counts down to
 * it, sends the configured broadcasts and moves it a week ahead once it has passed.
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

public class WeeklyTask extends TimerTask {

    private static boolean isRunning = false;
    private static Main plugin;
    private static DragonData dragonData;
    public static Calendar calInicio;
    private static Timer timer;
    private static DragonBattle battle;

    /**
     * Expects "HH:mm:ss DAY", for example "20:00:00 FRIDAY". Setting DAY_OF_WEEK picks that day in
     * the current calendar week, so if it is read on a Saturday it lands on a Friday that has
     * passed, and the seven-day add moves it to the next Friday. The fields written here are
     * static, so the last instance built wins.
     */
    public WeeklyTask(DragonData dragonData, Main plugin) {
        this.plugin = plugin;
        this.dragonData = dragonData;
        String time = Main.getInstance().getConf().getString("dragon-data.spawning.time");
        String[] timeParts = time.split(" ");
        String[] timeValues = timeParts[0].split(":");

        calInicio = Calendar.getInstance();
        calInicio.set(Calendar.DAY_OF_WEEK, getDayOfWeekFromString(timeParts[1]));
        calInicio.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeValues[0]));
        calInicio.set(Calendar.MINUTE, Integer.parseInt(timeValues[1]));
        calInicio.set(Calendar.SECOND, Integer.parseInt(timeValues[2]));

        if (Calendar.getInstance().after(calInicio)) {
            calInicio.add(Calendar.DATE, 7);
        }
    }

    /**
     * Matches exact upper-case English day names only. Any other text, such as "friday" or an
     * empty string, gives Sunday.
     */
    private int getDayOfWeekFromString(String dayOfWeekString) {
        switch (dayOfWeekString) {
            case "SUNDAY":
                return Calendar.SUNDAY;
            case "MONDAY":
                return Calendar.MONDAY;
            case "TUESDAY":
                return Calendar.TUESDAY;
            case "WEDNESDAY":
                return Calendar.WEDNESDAY;
            case "THURSDAY":
                return Calendar.THURSDAY;
            case "FRIDAY":
                return Calendar.FRIDAY;
            case "SATURDAY":
                return Calendar.SATURDAY;
            default:
                return Calendar.SUNDAY;
        }
    }

    @Override
    public void run() {
        // Verificar si la tarea ya está en ejecución
        if (!DragonState.isState(DragonState.SPAWNING) && !DragonState.isState(DragonState.INPROGRESS)) {
            // SPAWNING is set before any work is scheduled, so a run that arrives while this spawn
            // is underway is skipped.
            DragonState.setState(DragonState.SPAWNING);
            setCrystal(1);
            setCrystal(2);
            setCrystal(3);
            setCrystal(4);
            // Iniciar el respawn del Enderdragon
            Bukkit.getScheduler().runTaskLater(Main.getInstance(), new Runnable() {
                @Override
                public void run() {
                    // Runs 40 ticks (two seconds) after the crystals are queued, so they exist
                    // before the respawn starts. The End world comes from the first crystal's
                    // saved world name.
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
     * hidden. Both steps run on the main thread through the scheduler.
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
        // 24 * 7 * 60 * 60 * 1000 = 604,800,000 ms, which fits in an int, so the product doesn't
        // overflow. A TimerTask can be scheduled only once, so start works once per instance.
        timer.schedule(this, calInicio.getTime(), 24 * 7 * 60 * 60 * 1000);
    }

    /**
     * Cancelling drops the timer and every task it holds; start builds a new Timer.
     */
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
     * Holds the last second that was broadcast, so repeated calls within one second announce only
     * once.
     */
    public static int lastSecond = 0;

    public static Long getTimeLeft() {
        long tiempoFaltante = getTimeRemaining();
        String config = Main.getInstance().getConf().getString("dragon-data.broadcast.time");

        // Utilizando un StringTokenizer para dividir el string por punto y coma
        StringTokenizer tokenizer = new StringTokenizer(config, ";");

        // The division truncates: 10,500 ms left gives 10, which matches a "10" entry in
        // dragon-data.broadcast.time.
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

        // A target that has passed is moved seven days ahead, and the countdown is recomputed from
        // the new target.
        if (tiempoFaltante <= 0) {
            calInicio.add(Calendar.DAY_OF_MONTH, 7);
            tiempoFaltante = calInicio.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
        }

        return tiempoFaltante;
    }

}
