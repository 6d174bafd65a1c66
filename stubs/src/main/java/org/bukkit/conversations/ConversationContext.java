package org.bukkit.conversations;

import java.util.Map;

import org.bukkit.plugin.Plugin;

/** Stand-in for Bukkit's org.bukkit.conversations.ConversationContext: who is talked with, and data the prompts share. */
public class ConversationContext {
    private final Conversable forWhom;
    private final Map<Object, Object> sessionData;
    private final Plugin plugin;

    public ConversationContext(Plugin plugin, Conversable forWhom, Map<Object, Object> initialSessionData) {
        this.plugin = plugin;
        this.forWhom = forWhom;
        sessionData = initialSessionData;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public Conversable getForWhom() {
        return forWhom;
    }

    public Object getSessionData(Object key) {
        return sessionData.get(key);
    }

    public void setSessionData(Object key, Object value) {
        sessionData.put(key, value);
    }
}
