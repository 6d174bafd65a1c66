package standin.server;

import java.util.LinkedList;

import org.bukkit.conversations.Conversation;

/** Bukkit's per-Conversable queue of conversations: the first one is active and gets the input. */
public final class ConversationTracker {
    private final LinkedList<Conversation> queue = new LinkedList<>();

    public synchronized boolean beginConversation(Conversation conversation) {
        if (queue.contains(conversation)) return false;
        queue.addLast(conversation);
        if (queue.getFirst() == conversation) conversation.outputNextPrompt();
        return true;
    }

    /**
     * Unlike CraftBukkit's tracker, this takes no ConversationAbandonedEvent and calls abandon
     * without one.
     */
    public synchronized void abandonConversation(Conversation conversation) {
        if (queue.isEmpty()) return;
        boolean wasActive = queue.getFirst() == conversation;
        queue.remove(conversation);
        if (conversation.getState() != Conversation.ConversationState.ABANDONED) conversation.abandon();
        if (wasActive && !queue.isEmpty()) queue.getFirst().outputNextPrompt();
    }

    public synchronized void acceptConversationInput(String input) {
        if (!queue.isEmpty()) queue.getFirst().acceptInput(input);
    }

    public synchronized boolean isConversing() {
        return !queue.isEmpty();
    }
}
