/* Stand-in for the Spigot 1.20.1 API (stubs/, see README): only what TheDragon and the stand-in server use. */
package org.bukkit.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

public class BukkitObjectInputStream extends ObjectInputStream {

    public BukkitObjectInputStream(InputStream in) throws IOException {
        super(in);
        enableResolveObject(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Object resolveObject(Object obj) throws IOException {
        if (obj instanceof Map && "org.bukkit.inventory.ItemStack".equals(((Map<?, ?>) obj).get("=="))) {
            return ItemStack.deserialize((Map<String, Object>) obj);
        }
        return super.resolveObject(obj);
    }
}
