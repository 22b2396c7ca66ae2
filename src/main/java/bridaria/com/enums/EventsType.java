/*
 * Names the kinds of events; plain constants with no fields or methods.
 */
package bridaria.com.enums;

public enum EventsType {
    KNOCKBACK,
    BLINDNESS,
    LIGHTNING,
    FIREBALL,
    EXPLOSION,
    NONE;
}
