package org.bukkit.conversations;

import java.util.HashMap;

import org.bukkit.plugin.Plugin;

/** Stand-in for Bukkit's org.bukkit.conversations.Conversation: shows each prompt's text and hands it the next input, until a prompt returns END_OF_CONVERSATION. */
public class Conversation {
    public enum ConversationState { UNSTARTED, STARTED, ABANDONED }

    private final ConversationContext context;
    private Prompt currentPrompt;
    private boolean localEchoEnabled = true;
    private ConversationState state = ConversationState.UNSTARTED;

    public Conversation(Plugin plugin, Conversable forWhom, Prompt firstPrompt) {
        context = new ConversationContext(plugin, forWhom, new HashMap<>());
        currentPrompt = firstPrompt;
    }

    public void setLocalEchoEnabled(boolean localEchoEnabled) {
        this.localEchoEnabled = localEchoEnabled;
    }

    public ConversationState getState() {
        return state;
    }

    /** Starts the conversation; the Conversable shows the first prompt at once, or when its earlier conversations end. */
    public void begin() {
        if (state == ConversationState.UNSTARTED) {
            state = ConversationState.STARTED;
            context.getForWhom().beginConversation(this);
        }
    }

    /** Input for the current prompt: echoed if local echo is on, then the prompt picks the next one. */
    public void acceptInput(String input) {
        if (currentPrompt == null) return;
        if (localEchoEnabled) context.getForWhom().sendRawMessage(input);
        currentPrompt = currentPrompt.acceptInput(context, input);
        outputNextPrompt();
    }

    public void abandon() {
        if (state == ConversationState.ABANDONED) return;
        state = ConversationState.ABANDONED;
        currentPrompt = null;
        context.getForWhom().abandonConversation(this);
    }

    /** Shows the current prompt's text; a prompt that does not wait for input gets null at once; no prompt ends the conversation. */
    public void outputNextPrompt() {
        if (currentPrompt == null) {
            abandon();
            return;
        }
        context.getForWhom().sendRawMessage(currentPrompt.getPromptText(context));
        if (!currentPrompt.blocksForInput(context)) {
            currentPrompt = currentPrompt.acceptInput(context, null);
            outputNextPrompt();
        }
    }
}
