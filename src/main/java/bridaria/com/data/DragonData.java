/*
 * Mutable holder for the configured dragon values and the UUID of its live entity. Main builds one
 * instance and passes it to the command, listener, managers and tasks, and reload overwrites its
 * fields in place.
 */
package bridaria.com.data;

import java.util.UUID;

public class DragonData {
    private UUID id;
    private int health;
    private String name;
    private int xpDrop;
    private boolean glow;

    public DragonData(UUID id, int health, String name, int xpDrop, boolean glow){
        this.id = id;
        this.health = health;
        this.name = name;
        this.xpDrop = xpDrop;
        this.glow = glow;


    }

    public UUID getId() {
        return id;
    }

    public void setUUID(UUID uuid) {
        this.id = uuid;
    }

    public int getHealth() {
        return health;
    }

    public void setHealth(int health) {
        this.health = health;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getXpDrop() {
        return xpDrop;
    }

    public void setXpDrop(int xpDrop) {
        this.xpDrop = xpDrop;
    }

    public boolean isGlow() {
        return glow;
    }

    /**
     * Returns the value it stored; a null Boolean throws on unboxing into the primitive field.
     */
    public Boolean setGlow(Boolean glow){
        this.glow = glow;
        return glow;
    }

}
