/*
 * Time units as plain constants, with no conversion logic.
 */
package bridaria.com.enums.time;

public enum Time {
    DAYS,
    HOURS,
    MINUTES,
    SECONDS;
}
