/*
 * Converts one ItemStack to a Base64 string and back through Bukkit's object streams; the text
 * that toBase64 returns is what fromBase64 reads.
 */
package bridaria.com.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

public class ItemSerializer {

    public static String toBase64(ItemStack item) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (BukkitObjectOutputStream output = new BukkitObjectOutputStream(bytes)) {
            output.writeObject(item);
        } catch (IOException e) {
            throw new IllegalStateException("No se pudo guardar el item.", e);
        }
        // The bytes are taken only after the try block has closed, and so flushed, the output
        // stream.
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    public static ItemStack fromBase64(String data) throws IOException {
        // Text that is not valid Base64 fails in the decoder with IllegalArgumentException, not
        // IOException.
        try (BukkitObjectInputStream input = new BukkitObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data)))) {
            return (ItemStack) input.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException("No se pudo leer el item.", e);
        }
    }
}
