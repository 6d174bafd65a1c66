/*
 * Converts inventories to Base64 text and back through Bukkit object streams. Encoding writes the
 * slot count as an int, then each slot's item in index order, and Base64-encodes the bytes;
 * decoding reads the count, builds a new ownerless inventory and refills the slots in the same
 * order. The name-prefixed form for player inventories reuses the encoder, and sneakyThrow lets
 * the decoder rethrow IOException unchecked.
 */
package nl.galnenor.deluxecombat.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;
import org.yaml.snakeyaml.external.biz.base64Coder.Base64Coder;

/**
 * Serializes inventories to and from Base64 strings.
 */
public class CTBAPI {

	
    protected static String inventoryToString(Inventory inventory) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            BukkitObjectOutputStream dataOutput = new BukkitObjectOutputStream(outputStream);

            // Write the size of the inventory
            dataOutput.writeInt(inventory.getSize());

            // Save every element in the list
            for (int i = 0; i < inventory.getSize(); i++) {
                dataOutput.writeObject(inventory.getItem(i));
            }

            // Encode the serialized data
            dataOutput.close();
            // The stream was closed just before this so its buffered bytes are flushed into the
            // array read here.
            return Base64Coder.encodeLines(outputStream.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException("Unable to save item stacks.", e);
        }
    }
    
    public static Inventory stringToInventory(String data) {
        try {
            try {
                ByteArrayInputStream inputStream = new ByteArrayInputStream(Base64Coder.decodeLines(data));
                BukkitObjectInputStream dataInput = new BukkitObjectInputStream(inputStream);
                // Read the serialized inventory
                int length = dataInput.readInt();

                // Chest sizes must be multiples of 9, so a row is always added: 41 slots gives
                // (4+1)*9 = 45, and 36 also gives 45.
                Inventory ret = Bukkit.getServer().createInventory(null, ((length/9)+1)*9);

                for (int i = 0; i < length; i++) {
                    // Items come back in the exact order they were written.
                    ret.setItem(i, (ItemStack) dataInput.readObject());
                }

                dataInput.close();

                return ret;
            } catch (ClassNotFoundException e) {
                throw new IOException("Unable to decode class type.", e);
            }
        } catch (IOException e) {
            // Thrown on without being declared
            throw sneakyThrow(e);
        }
	}
    
    /**
     * Result has the form name:encoded, for example a name of Steve gives Steve: followed by the
     * Base64 text.
     */
    public static String makePInvtoString(PlayerInventory contents, String name) {
    	StringBuilder builder=new StringBuilder(); 
    	builder.append(name);
    	builder.append(":");
    	builder.append(inventoryToString(contents));
    	return builder.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked exception escape without a throws clause; the
        // RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
	
}
