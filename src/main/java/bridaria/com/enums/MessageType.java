/*
 * Names the message kinds; plain constants with no behaviour attached.
 */
package bridaria.com.enums;

public enum MessageType {
    SPAWNING,
    DEATH,
    REGENERATED,
    HALFLIFE,
    REWARDS;
}
