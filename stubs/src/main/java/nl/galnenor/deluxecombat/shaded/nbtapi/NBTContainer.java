package nl.galnenor.deluxecombat.shaded.nbtapi;

import java.util.Map;

/** Stand-in for the NBT API's NBTContainer: a compound that is not attached to an item. */
public class NBTContainer extends NBTCompound {

    NBTContainer(Map<String, Object> data) {
        super(data);
    }
}
