/*
 * Represents a player head that is worth money: it has a random id, a value and the owner's name,
 * and can be rebuilt from an array in the order that toString writes with "&". redeem pays the
 * value into the player's economy account once; later calls only send the already-redeemed
 * message. The redeemed flag is not part of the string, so an instance rebuilt from it starts
 * unredeemed.
 */
package nl.galnenor.deluxecombat.objects;

import java.util.HashMap;
import java.util.UUID;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.hooks.template.EconomyHook;
import nl.galnenor.deluxecombat.language.MessageManager;

import org.bukkit.entity.Player;

public class SellHead {
	private String uid;
	private double vault_value;
	private String owner;
	private boolean redeemed;
	
	private DeluxeCombat getPlugin() {
		return DeluxeCombat.getInstance();
	}
	
	private EconomyHook getEconomy() {
		return getPlugin().getHookManager().getEconomy();
	}
	
	public SellHead(double vault_value, String owner) {
		uid = UUID.randomUUID().toString();
		this.vault_value = vault_value;
		this.owner = owner;
	}
	
	/**
	 * Expects the id, the value and the owner at indexes 0, 1 and 2; a value that is not a number
	 * throws NumberFormatException.
	 */
	public SellHead(String[] data) {
		uid = data[0];
		vault_value = Double.parseDouble(data[1]);
		owner = data[2];
	}
	
	public String getUID() {
		return uid;
	}
	
	public String getOwner() {
		return owner;
	}
	
	public double getValue() {
		return vault_value;
	}
	
	public boolean isRedeemed() {
		return redeemed;
	}
	
	public void redeem(Player player) {
		if(!isRedeemed()) {
			// The flag is set before the deposit, so this instance never pays out twice.
			redeemed = true;
			getEconomy().deposit(player, getValue());
			
			HashMap<String, String> arguments = new HashMap<>();
			arguments.put("%player%", getOwner());
			arguments.put("%amount%", getEconomy().formattedMoneyDisplay(getValue()));
			
			getPlugin().getMessageUtils().sendMSG(player, MessageManager.formatMessage(MessagesEnum.SELLHEAD_SUCCESSFULLY_REDEEMED, arguments));
		}else {
			getPlugin().getMessageUtils().sendMSG(player, MessageManager.formatMessage(MessagesEnum.SELLHEAD_ALREADY_REDEEMED, null));
		}
	}
	
	@Override
	public String toString() {
		return getUID() + "&" + getValue() + "&" + getOwner();
	}
}
