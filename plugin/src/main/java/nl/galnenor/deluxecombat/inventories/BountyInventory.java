/*
 * Runs the chest menu in which a player sets up a bounty: the target, the amount and whether it is
 * anonymous. A BountyPreHandler holds the choices, and a placeholder map kept across calls feeds
 * every item name, lore and chat message. Typed chat input reaches validateInput, which checks it,
 * updates the handler and the items through setTarget or setBounty, then reopens the menu a little
 * later. The accept button appears once the handler reports a valid setup, and accept finalizes
 * the bounty and closes the menu on success.
 */
package nl.galnenor.deluxecombat.inventories;

import java.util.HashMap;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.ItemUtils;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.BountySetupType;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.DoubleSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.hooks.template.EconomyHook;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.objects.BountyPreHandler;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;
import nl.galnenor.deluxecombat.utils.MathUtils;
import nl.galnenor.deluxecombat.utils.PlayerUtils;

import org.bukkit.Bukkit;

public class BountyInventory extends DeluxeInventory {

	private DeluxeCombat getPlugin(){
		return DeluxeCombat.getInstance();
	}

	private ItemUtils getIU(){
		return getPlugin().getItemUtils();
	}

	private EconomyHook getEconomy(){
		return getPlugin().getHookManager().getEconomy();
	}

	private Settings getSettings(){
		return getPlugin().getSettings();
	}

	private BountyPreHandler bph;
	private boolean anonymous;

	/**
	 * Placeholder values keep their last value between calls, so %target% and the tax figures stay
	 * in later messages once set.
	 */
	private HashMap<String, String> replace;

	public BountyInventory(PVPPlayer player){
		super(187, MessageManager.formatMessage(MessagesEnum.BOUNTY, null), 27);
		bph = new BountyPreHandler();
		replace = new HashMap<>();
		bph.setInitiator(player);

		// Target and amounts start as placeholders so the first items render before any input.
		replace.put("%tax%", IntegerSetting.BOUNTY_TAX.getValue() + "%");
		replace.put("%with_tax%", "0");
		replace.put("%without_tax%", "0");
		replace.put("%tax_amount%", "0");
		replace.put("%target%", "???");

		setItem(10, getIU().buildItem(MessageManager.formatMessage(MessagesEnum.BOUNTY_CANCEL_ITEM, replace), XMaterial.RED_WOOL, MessageManager.formatMessage(MessagesEnum.BOUNTY_CANCEL_ITEM_LORE, replace)));
		setItem(14, getIU().buildItem(MessageManager.formatMessage(MessagesEnum.BOUNTY_AMOUNT_ITEM, replace), XMaterial.GOLD_NUGGET, MessageManager.formatMessage(MessagesEnum.BOUNTY_AMOUNT_ITEM_LORE, replace)));
		getIU().setHeadDBItem(this, 13, MessageManager.formatMessage(MessagesEnum.BOUNTY_TARGET_ITEM, replace), MessageManager.formatMessage(MessagesEnum.BOUNTY_TARGET_ITEM_LORE, replace), ItemUtils.HeadDatabase.QUESTION);
		String s = MessageManager.formatMessage((anonymous ? MessagesEnum.BOUNTY_ANONYMOUS_ITEM_ON : MessagesEnum.BOUNTY_ANONYMOUS_ITEM_OFF), replace);
		String lore = MessageManager.formatMessage((anonymous ? MessagesEnum.BOUNTY_ANONYMOUS_ITEM_ON_LORE : MessagesEnum.BOUNTY_ANONYMOUS_ITEM_OFF_LORE), replace);
		setItem(12, getIU().buildColor(s, lore, (anonymous ? "LIME" : "GRAY")));
	}

	public HashMap<String, String> getReplacements(){
		return replace;
	}

	public void setTarget(PVPPlayer player){
		bph.setTarget(player);
		getReplacements().put("%target%", player.getName());

		// The skull is built asynchronously and the callback may run off the main thread, so
		// runTask moves setItem back onto the server thread; until then slot 13 keeps the
		// question-mark head.
		getIU().buildSkullAsync(MessageManager.formatMessage(MessagesEnum.BOUNTY_TARGET_ITEM, getReplacements()), player.getUUID(), MessageManager.formatMessage(MessagesEnum.BOUNTY_TARGET_ITEM_LORE, getReplacements()))
				.thenAccept(stack -> Bukkit.getScheduler().runTask(getPlugin(), () -> {
					setItem(13, stack);
				}));

		updateInventoryIfValid();
	}

	public void setBounty(double bounty){
		bph.setBounty(bounty);

		// Tax is worked out by the handler; this only copies its without-tax, with-tax and tax
		// figures into the placeholders.
		getReplacements().put("%without_tax%", "" + bph.getWithoutTax());
		getReplacements().put("%with_tax%", "" + bph.getBounty());
		getReplacements().put("%tax_amount%", "" + bph.getTaxAmount());

		setItem(14, getIU().buildItem(MessageManager.formatMessage(MessagesEnum.BOUNTY_AMOUNT_ITEM, getReplacements()), XMaterial.GOLD_NUGGET, MessageManager.formatMessage(MessagesEnum.BOUNTY_AMOUNT_ITEM_LORE, getReplacements())));
		updateInventoryIfValid();
	}

	public void changeAnonymous(){
		bph.setAnonymous(!bph.getAnonymous());

		String s = MessageManager.formatMessage((bph.getAnonymous() ? MessagesEnum.BOUNTY_ANONYMOUS_ITEM_ON : MessagesEnum.BOUNTY_ANONYMOUS_ITEM_OFF), getReplacements());
		String lore = MessageManager.formatMessage((bph.getAnonymous() ? MessagesEnum.BOUNTY_ANONYMOUS_ITEM_ON_LORE : MessagesEnum.BOUNTY_ANONYMOUS_ITEM_OFF_LORE), getReplacements());
		setItem(12, getIU().buildColor(s, lore, (bph.getAnonymous() ? "LIME" : "GRAY")));
	}

	private void updateInventoryIfValid(){
		// The green accept button at slot 16 appears only once the handler reports a valid setup,
		// whether that came from setting the target or the amount.
		if(!bph.isValid()) return;
		setItem(16, getIU().buildItem(MessageManager.formatMessage(MessagesEnum.BOUNTY_ACCEPT_ITEM, null), XMaterial.LIME_WOOL, MessageManager.formatMessage(MessagesEnum.BOUNTY_ACCEPT_ITEM_LORE, null)));
	}

	public void accept(){
		// The first element of the returned array is the status code. Immunity and not-ready
		// results keep the menu and setup in place; every other code, not only SUCCESS_ADDED, ends
		// setup and closes the menu.
		String[] msg = bph.finalizeBounty();
		if(msg[0].equalsIgnoreCase("TARGET_BYPASS_PERMISSION")) {
			//tell player that he cant have a bounty on that player
			sendMSG(bph.getInitiator(), MessageManager.formatMessage(MessagesEnum.BOUNTY_TARGET_IMMUNE, getReplacements()));
		}else if(msg[0].equalsIgnoreCase("TARGET_HAS_PROTECTION") || msg[0].equalsIgnoreCase("TARGET_CANT_BE_TAGGED")){
			sendMSG(bph.getInitiator(), MessageManager.formatMessage(MessagesEnum.BOUNTY_TARGET_NOT_READY_TO_FIGHT, getReplacements()));
		}else{
			if(msg[0].equalsIgnoreCase("SUCCESS_ADDED")){
				getReplacements().put("%value%", "" + bph.getBounty());
				// After a stacked bounty the target's bounty holds the new total, reported here
				// next to the added value.
				getReplacements().put("%bounty%", "" + bph.getTarget().getBounty().getBounty());
				sendMSG(bph.getInitiator(), MessageManager.formatMessage(MessagesEnum.BOUNTY_STACK_ADDED, getReplacements()));
			}
			bph.getInitiator().setBountyInventory(null);
			bph.getInitiator().setBountySetupType(BountySetupType.FINISH);
			cancel();
		}
	}

	public void cancel(){
		bph.getInitiator().getMCPlayer().closeInventory();
	}

	public void validateInput(String s, BountySetupType bountySetupType){
		if(bountySetupType == BountySetupType.SET_TARGET){
			PVPPlayer pvp = getSettings().getPlayer(PlayerUtils.getPlayer(s));
			getReplacements().put("%player%", s);
			// An unknown or offline name falls through to the offline message and still reaches
			// the reopen at the end.
			if(pvp != null){
				if(pvp.getUUID().equals(bph.getInitiator().getUUID())){
					sendMSG(bph.getInitiator(), MessageManager.formatMessage(MessagesEnum.BOUNTY_CANNOT_BOUNTY_YOURSELF, getReplacements()));
					slowlyOpen();
					return;
				}
				if(pvp.getBounty() != null && !BooleanSetting.BOUNTY_ALLOW_STACKING.getValue()){
					sendMSG(bph.getInitiator(), MessageManager.formatMessage(MessagesEnum.BOUNTY_ALREADY_ON_TARGET, getReplacements()));
					slowlyOpen();
					return;
				}
				setTarget(pvp);
			}else{
				sendMSG(bph.getInitiator(), MessageManager.formatMessage(MessagesEnum.PLAYER_NOT_ONLINE, getReplacements()));
			}
		}
		if(bountySetupType == BountySetupType.SET_BOUNTY){
			if(MathUtils.isADoubleNumber(s)){
				double num = Double.parseDouble(s);
				getReplacements().put("%input%", s);
				double max = DoubleSetting.BOUNTY_MAX_AMOUNT.getValue();
				double min = DoubleSetting.BOUNTY_MIN_AMOUNT.getValue();
				getReplacements().put("%min%", "" + min);
				getReplacements().put("%max%", "" + max);
				// Bounds are inclusive: with a minimum of 100 and maximum of 1000, "50" gets
				// NUMBER_BETWEEN while "100" goes on to the money check.
				if(!(num <= max && num >= min)){
					sendMSG(bph.getInitiator(), MessageManager.formatMessage(MessagesEnum.NUMBER_BETWEEN, getReplacements()));
				}else{
					if(getEconomy().hasEnoughMoney(bph.getInitiator().getMCPlayer(), num)){
						setBounty(num);
					}else{
						getReplacements().put("%amount%", ""+num);
						sendMSG(bph.getInitiator(), MessageManager.formatMessage(MessagesEnum.VAULT_NOT_ENOUGH_MONEY, getReplacements()));
					}
				}
			}else {
				getReplacements().put("%input%", s);
				sendMSG(bph.getInitiator(), MessageManager.formatMessage(MessagesEnum.NOT_A_NUMBER, getReplacements()));
			}
		}
		// Every path except the two early returns above reaches this reopen, so the menu comes
		// back after valid and invalid input alike.
		slowlyOpen();
	}

	private void slowlyOpen(){
		// Clears the setup type first, so the input mode ends before the menu reopens 40 server
		// ticks later.
		bph.getInitiator().setBountySetupType(null);
		Bukkit.getScheduler().runTaskLater(getPlugin(), new Runnable() {
			@Override
			public void run() {
				bph.getInitiator().openBountyInventory();
			}
		}, 8*5l);
	}

	private void sendMSG(PVPPlayer player, String msg){
		// A prefix set to "none", in any case, means the message is sent without a prefix.
		String s = StringSetting.PREFIX.getValue();
		player.getMCPlayer().sendRawMessage(MessageManager.colorize((s.equalsIgnoreCase("none") ? "" : s) + msg));
	}
}
