/*
 * Fight phases plus one static current phase shared program-wide; it stays null until setState is
 * first called.
 */
package bridaria.com.enums;

public enum DragonState {
    SPAWNING,
    INPROGRESS,
    FINISH,
    WAITING,
    NONE;

    private static DragonState currentState;

    public static void setState(DragonState state) {
        currentState = state;
    }

    public static boolean isState(DragonState state) {
        return currentState == state;
    }

    public static DragonState getState() {
        return currentState;
    }

}
