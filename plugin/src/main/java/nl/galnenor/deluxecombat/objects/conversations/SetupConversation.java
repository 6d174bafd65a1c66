package nl.galnenor.deluxecombat.objects.conversations;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.objects.PVPPlayer;

import org.bukkit.conversations.ConversationContext;
import org.bukkit.conversations.Prompt;
import org.bukkit.conversations.StringPrompt;
import org.bukkit.entity.Player;

/**
 * Chat prompt of the admin settings editor. The note (e.g. why the last input was refused) is the
 * prompt text; the typed value goes to the addon or core settings handler, which reopens the menu
 * or asks again.
 */
public class SetupConversation extends StringPrompt {

    private final String note;

    public SetupConversation(String note) {
        this.note = note;
    }

    @Override
    public String getPromptText(ConversationContext context) {
        return MessageManager.colorize(note);
    }

    @Override
    public Prompt acceptInput(ConversationContext context, String input) {
        DeluxeCombat plugin = DeluxeCombat.getInstance();
        PVPPlayer pvp = plugin.getSettings().getPlayer((Player) context.getForWhom());
        if (pvp != null && pvp.getAdminSettings().getAddonSetting() != null)
            plugin.getSettingUtils().getAddonSettingsHandler().handleInput(pvp, input);
        else
            plugin.getSettingUtils().handleInput(pvp, input);
        return Prompt.END_OF_CONVERSATION;
    }
}
