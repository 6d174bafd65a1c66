package nl.galnenor.deluxecombat.listeners.internal;

import nl.galnenor.deluxecombat.events.ArmorEquipEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockDispenseArmorEvent;

/**
 * Fires ArmorEquipEvent when a dispenser puts armour on a player. Kept apart from ArmorListener
 * because servers without BlockDispenseArmorEvent could not register it.
 */
public class DispenserArmorListener implements Listener {

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onDispense(BlockDispenseArmorEvent e) {
        if (!(e.getTargetEntity() instanceof Player)) return;
        ArmorEquipEvent event = new ArmorEquipEvent((Player) e.getTargetEntity(), ArmorEquipEvent.EquipMethod.DISPENSER, e.getItem());
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) e.setCancelled(true);
    }
}
