/*
 * Each event type reaches the default branch, which returns without doing anything to the player.
 */
package bridaria.com.managers;

import bridaria.com.enums.EventsType;

import org.bukkit.entity.Player;

public class EventsManager {

    public void sendRandomEvent(Player player, EventsType eventsType) {
        switch (eventsType) {
            default:
                return;
        }
    }

}
