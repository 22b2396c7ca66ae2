/* Stand-in for the Spigot 1.20.1 API (stubs/, see README): only what TheDragon and the stand-in server use. */
package org.bukkit.inventory;

import java.util.HashMap;

public interface PlayerInventory {
    ItemStack getItemInHand();

    void setItemInHand(ItemStack stack);

    HashMap<Integer, ItemStack> addItem(ItemStack... items);
}
