package bridaria.com.managers.Task;

import bridaria.com.Main;
import bridaria.com.data.DragonData;
import bridaria.com.enums.DragonState;
import bridaria.com.enums.MessageType;
import bridaria.com.managers.MessageManager;
import bridaria.com.managers.SpawnTask;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.boss.DragonBattle;

/**
 * Runs the dragon spawn once a month. Each run schedules a new task on the same Timer for the next
 * date.
 */
public class MonthlyTask extends TimerTask {

    private static Timer timer;
    private static DragonData dragonData;
    public static Calendar calInicio;
    public static DragonBattle battle;

    @Override
    public void run() {
        // Aquí colocas el código que deseas ejecutar cada mes en el día y hora especificados
        if (!DragonState.isState(DragonState.SPAWNING) && !DragonState.isState(DragonState.INPROGRESS)) {
            DragonState.setState(DragonState.SPAWNING);
            // All four crystals are spawned in one task on the server thread, since run() is
            // called on the Timer thread.
            Bukkit.getScheduler().runTask(Main.getInstance(), () -> {
                for (int position = 1; position <= 4; position++) {
                    SpawnTask.setCrystal(position);
                }
            });
            // Iniciar el respawn del Enderdragon
            Bukkit.getScheduler().runTaskLater(Main.getInstance(), () -> {
                // Runs 40 ticks after the crystal task is queued.
                World w = Bukkit.getServer().getWorld(Main.getInstance().getLoc().getString("Crystal-1.World"));
                battle = w.getEnderDragonBattle();
                if (battle != null) {
                    battle.initiateRespawn();
                }
            }, 40L);
        }
        // Programa el mes siguiente
        calInicio = nextDate();
        // A new task is needed because a TimerTask cannot be scheduled twice. This runs even when
        // the spawn was skipped.
        timer.schedule(new MonthlyTask(), calInicio.getTime());
    }

    public static void scheduleTask(DragonData data) {
        dragonData = data;
        calInicio = nextDate();

        // Crea el temporizador
        timer = new Timer();

        // Programa la tarea para el día y la hora; cada ejecución programa la del mes siguiente
        timer.schedule(new MonthlyTask(), calInicio.getTime());
    }

    private static Calendar nextDate() {
        // dragon-data.spawning.time: "HH:mm:ss D * *", D el día del mes
        String[] parts = Main.getInstance().getConf().getString("dragon-data.spawning.time").split(" ");
        String[] time = parts[0].split(":");
        int day = Integer.parseInt(parts[1]);
        Calendar calendar = Calendar.getInstance();
        // Day 1 is set first so that the later month change never starts from a day like 31 that
        // the next month would clamp.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        calendar.set(Calendar.SECOND, Integer.parseInt(time[2]));
        calendar.set(Calendar.MILLISECOND, 0);
        setDay(calendar, day);

        // Si la fecha y hora actuales son posteriores a la fecha y hora especificadas, avanza al siguiente mes
        if (calendar.getTime().before(new Date())) {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.MONTH, 1);
            setDay(calendar, day);
        }
        return calendar;
    }

    private static void setDay(Calendar calendar, int day) {
        // Los días 29, 30 y 31 no están en todos los meses: se pasa al primer mes que tenga el día
        while (day > calendar.getActualMaximum(Calendar.DAY_OF_MONTH) && day <= calendar.getMaximum(Calendar.DAY_OF_MONTH)) {
            calendar.add(Calendar.MONTH, 1);
        }
        calendar.set(Calendar.DAY_OF_MONTH, day);
    }

    public static void cancelTask() {
        // Detiene el temporizador y cancela la tarea
        timer.cancel();
    }

    public static long getTimeRemaining() {
        return calInicio.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
    }

    public static int lastSecond = 0;

    public static Long getTimeLeft() {
        long tiempoFaltante = getTimeRemaining();
        // Truncates toward zero, so 10,999 ms gives 10 s.
        int segundos = (int) (tiempoFaltante / 1000);

        // Anuncia el spawn en los segundos de dragon-data.broadcast.time, una vez cada uno
        for (String token : Main.getInstance().getConf().getString("dragon-data.broadcast.time").split(";")) {
            // Each token is trimmed and must parse as an int. lastSecond keeps repeated polls in
            // the same second from sending twice.
            if (Integer.parseInt(token.trim()) == segundos && segundos != lastSecond) {
                Bukkit.getScheduler().runTask(Main.getInstance(), () -> new MessageManager(dragonData, Main.getInstance()).sendMessageType(MessageType.SPAWNING));
                lastSecond = segundos;
            }
        }

        if (tiempoFaltante <= 0) {
            // Recomputes the next monthly date, because a fixed offset would not fit months of
            // different lengths.
            calInicio = nextDate();
            tiempoFaltante = getTimeRemaining();
        }

        return tiempoFaltante;
    }

}
