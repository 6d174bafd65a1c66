package org.kitteh.vanish.staticaccess;

/** Stand-in for VanishNoPacket's VanishNotLoadedException: thrown by the static access while VanishNoPacket is not loaded. */
public class VanishNotLoadedException extends Exception {
    public VanishNotLoadedException() {
        super("VanishNoPacket is not loaded!");
    }
}
