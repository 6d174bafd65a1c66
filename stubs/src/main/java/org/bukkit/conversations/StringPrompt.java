package org.bukkit.conversations;

/** Stand-in for Bukkit's org.bukkit.conversations.StringPrompt: a prompt that waits for any text. */
public abstract class StringPrompt implements Prompt {
    @Override
    public boolean blocksForInput(ConversationContext context) {
        return true;
    }
}
