package bridaria.com.managers.Task;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MonthlyTask extends TimerTask {

    private static Timer timer;
    private static final int DAY_OF_MONTH = 1; // Día del mes (1-31)
    private static final int HOUR_OF_DAY = 12; // Hora del día (0-23)
    private static final int MINUTE = 0; // Minuto (0-59)
    private static final int SECOND = 0; // Segundo (0-59)

    @Override
    public void run() {
        // Aquí colocas el código que deseas ejecutar cada mes en el día y hora especificados
    }

    public static void scheduleTask() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, DAY_OF_MONTH);
        calendar.set(Calendar.HOUR_OF_DAY, HOUR_OF_DAY);
        calendar.set(Calendar.MINUTE, MINUTE);
        calendar.set(Calendar.SECOND, SECOND);

        // Obtiene la fecha y hora programadas y las actuales
        Date firstTime = calendar.getTime();
        Date currentTime = new Date();

        // Si la fecha y hora actuales son posteriores a la fecha y hora especificadas, avanza al siguiente mes
        if (firstTime.before(currentTime)) {
            calendar.add(Calendar.MONTH, 1);
            firstTime = calendar.getTime();
        }

        // Crea el temporizador
        timer = new Timer();

        // Programa la tarea para que se ejecute cada mes
        timer.schedule(new MonthlyTask(), firstTime, 30L * 24 * 60 * 60 * 1000); // 30 días * 24 horas * 60 minutos * 60 segundos * 1000 milisegundos
    }

    public static void cancelTask() {
        // Detiene el temporizador y cancela la tarea
        timer.cancel();
    }

}
