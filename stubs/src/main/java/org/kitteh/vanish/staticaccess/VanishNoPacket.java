package org.kitteh.vanish.staticaccess;

import org.kitteh.vanish.VanishManager;

/** Stand-in for VanishNoPacket's static access: the manager of the enabled VanishNoPacket stand-in (standin.plugins.VanishNoPacket). */
public final class VanishNoPacket {
    private VanishNoPacket() {
    }

    public static VanishManager getManager() throws VanishNotLoadedException {
        VanishManager manager = standin.plugins.VanishNoPacket.manager();
        if (manager == null) throw new VanishNotLoadedException();
        return manager;
    }
}
