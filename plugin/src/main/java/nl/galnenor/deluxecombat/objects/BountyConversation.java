package nl.galnenor.deluxecombat.objects;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.enums.BountySetupType;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.language.MessageManager;

import org.bukkit.conversations.ConversationContext;
import org.bukkit.conversations.Prompt;
import org.bukkit.conversations.StringPrompt;
import org.bukkit.entity.Player;

/**
 * Chat prompt for the bounty menu: asks for the target or the amount, depending on the step the
 * player chose, and hands the answer to the player's bounty menu.
 */
public class BountyConversation extends StringPrompt {

    private PVPPlayer getPlayer(ConversationContext context) {
        return DeluxeCombat.getInstance().getSettings().getPlayer((Player) context.getForWhom());
    }

    @Override
    public String getPromptText(ConversationContext context) {
        PVPPlayer pvp = getPlayer(context);
        boolean target = pvp == null || pvp.getCurrentBountySetupType() == BountySetupType.SET_TARGET;
        return MessageManager.colorize(MessageManager.formatMessage(target ? MessagesEnum.BOUNTY_TYPE_IN_TARGET : MessagesEnum.BOUNTY_TYPE_IN_BOUNTY, null));
    }

    /**
     * The menu reopens the bounty menu itself after the input.
     */
    @Override
    public Prompt acceptInput(ConversationContext context, String input) {
        PVPPlayer pvp = getPlayer(context);
        if (pvp != null && pvp.getBountyInventory() != null && input != null)
            pvp.getBountyInventory().validateInput(input, pvp.getCurrentBountySetupType());
        return Prompt.END_OF_CONVERSATION;
    }
}
