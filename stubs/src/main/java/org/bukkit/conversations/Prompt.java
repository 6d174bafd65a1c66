package org.bukkit.conversations;

/** Stand-in for Bukkit's org.bukkit.conversations.Prompt: one step of a conversation. */
public interface Prompt extends Cloneable {
    Prompt END_OF_CONVERSATION = null;

    String getPromptText(ConversationContext context);

    boolean blocksForInput(ConversationContext context);

    Prompt acceptInput(ConversationContext context, String input);
}
