/*
 * Schedule kinds chosen from the configured time format, plus one static field holding the active
 * kind, which is null until Main sets it.
 */
package bridaria.com.enums.time;

public enum TimeType {
    DAILY,
    WEEKLY,
    MONTHLY,
    NONE;

    private static TimeType state;

    public static void setTime(TimeType state) {
        TimeType.state = state;
    }

    public static boolean isTime(TimeType state) {
        return TimeType.state == state;
    }

    public static TimeType getTime() {
        return state;
    }
}
