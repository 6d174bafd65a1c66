package org.bukkit.configuration;

/** Stand-in for Bukkit's org.bukkit.configuration.InvalidConfigurationException: text that is not a valid configuration. */
public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public InvalidConfigurationException(String msg) {
        super(msg);
    }
}
