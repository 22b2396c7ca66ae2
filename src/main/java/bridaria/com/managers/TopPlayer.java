/*
 * Holds one player, their damage total and their rank, numbered from 1 by MessageManager, and
 * exposes them only through getters.
 */
package bridaria.com.managers;

import org.bukkit.entity.Player;

public class TopPlayer {

    private Player player;
    private double damage;
    private int rank;

    public TopPlayer(Player player, double damage, int rank) {
        this.player = player;
        this.damage = damage;
        this.rank = rank;
    }

    public Player getPlayer() {
        return player;
    }

    public double getDamage() {
        return damage;
    }

    public int getRank() {
        return rank;
    }
}
