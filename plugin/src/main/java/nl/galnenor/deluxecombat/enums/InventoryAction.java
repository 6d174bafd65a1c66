/*
 * Pairs each inventory handling mode with two flags: whether the player is killed and whether
 * their inventory is wiped. executeDeath adds the player to DeathListener's prevention list before
 * setting health to zero. executeClear empties the inventory and armour and resyncs the client.
 */
package nl.galnenor.deluxecombat.enums;

import nl.galnenor.deluxecombat.listeners.DeathListener;

import org.bukkit.entity.Player;

public enum InventoryAction {

    /**
     * The four modes CORPSE, SIGN, BLOCK and DROP both kill and clear. CLEAR only clears, while
     * NPC and NONE do neither.
     */
    CORPSE(true, true),
    SIGN(true, true),
    BLOCK(true, true),
    DROP(true, true),
    NPC(false, false),
    CLEAR(false, true),
    NONE(false, false);

    private boolean killPlayer;
    private boolean clearInventory;

    InventoryAction(boolean killPlayer, boolean clearInventory) {
        this.killPlayer = killPlayer;
        this.clearInventory = clearInventory;
    }

    public boolean killPlayer() {
        return killPlayer;
    }

    public boolean clearInventory() {
        return clearInventory;
    }

    public void executeDeath(Player player) {
        if (killPlayer()) {
            // The player is listed before health reaches zero, so the entry already exists when
            // the resulting death is handled.
            DeathListener.getFurtherExecutionPreventionList().add(player);
            player.setHealth(0.0);
        }
    }

    public void executeClear(Player player) {
        if (clearInventory()) {
            player.getInventory().clear();
            // The armour slots are also set to null one by one after clear().
            player.getInventory().setHelmet(null);
            player.getInventory().setChestplate(null);
            player.getInventory().setLeggings(null);
            player.getInventory().setBoots(null);
            player.updateInventory();
        }
    }
}
