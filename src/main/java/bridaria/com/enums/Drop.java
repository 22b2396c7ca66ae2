/*
 * Names the kinds of drops; plain constants with no behaviour.
 */
package bridaria.com.enums;

public enum Drop {
    PLACE_BLOCK,
    DROP_DEATH,
    DROP_FINAL_KILL,
    DROP_TOP_1,
    DROP_TOP_2,
    DROP_TOP_3,
    NONE;
}
