package org.bukkit.conversations;

/** Stand-in for Bukkit's org.bukkit.conversations.Conversable: something a conversation talks with. */
public interface Conversable {
    boolean isConversing();

    void acceptConversationInput(String input);

    boolean beginConversation(Conversation conversation);

    void abandonConversation(Conversation conversation);

    void sendRawMessage(String message);
}
