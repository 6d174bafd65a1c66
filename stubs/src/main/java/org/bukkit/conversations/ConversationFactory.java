package org.bukkit.conversations;

import org.bukkit.plugin.Plugin;

/** Stand-in for Bukkit's org.bukkit.conversations.ConversationFactory: builds conversations alike. */
public class ConversationFactory {
    private final Plugin plugin;
    private Prompt firstPrompt = Prompt.END_OF_CONVERSATION;
    private boolean localEchoEnabled = true;

    public ConversationFactory(Plugin plugin) {
        this.plugin = plugin;
    }

    public ConversationFactory withFirstPrompt(Prompt firstPrompt) {
        this.firstPrompt = firstPrompt;
        return this;
    }

    public ConversationFactory withLocalEcho(boolean localEchoEnabled) {
        this.localEchoEnabled = localEchoEnabled;
        return this;
    }

    public Conversation buildConversation(Conversable forWhom) {
        // Unlike Bukkit's factory, only the first prompt and local echo carry over; no initial
        // session data, prefix or modality is set.
        Conversation c = new Conversation(plugin, forWhom, firstPrompt);
        c.setLocalEchoEnabled(localEchoEnabled);
        return c;
    }
}
