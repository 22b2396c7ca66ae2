/* Stand-in for the Spigot 1.20.1 API (stubs/, see README): only what TheDragon and the stand-in server use. */
package org.bukkit.util.io;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

public class BukkitObjectOutputStream extends ObjectOutputStream {

    public BukkitObjectOutputStream(OutputStream out) throws IOException {
        super(out);
        enableReplaceObject(true);
    }

    @Override
    protected Object replaceObject(Object obj) throws IOException {
        // Only ItemStack is replaced here; Spigot wraps every ConfigurationSerializable object.
        if (obj instanceof ItemStack) {
            Map<String, Object> wrapper = new HashMap<>(((ItemStack) obj).serialize());
            wrapper.put("==", "org.bukkit.inventory.ItemStack");
            return wrapper;
        }
        return super.replaceObject(obj);
    }
}
