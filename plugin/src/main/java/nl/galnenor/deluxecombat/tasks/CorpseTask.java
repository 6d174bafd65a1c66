package nl.galnenor.deluxecombat.tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.objects.Corpse;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Registry of the spawned corpses. Runs every second on the main thread and removes corpses whose
 * time (CORPSES_REMOVE_AFTER seconds after registering, 0 or less: never) is over, corpses whose
 * inventory was emptied (CORPSES_DESPAWN_EMPTY_INVENTORY), and forgets corpses whose stand is gone.
 */
public class CorpseTask extends BukkitRunnable {

    private static DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private static Settings getSettings() {
        return getPlugin().getSettings();
    }

    private static List<Corpse> corpses = new ArrayList<>();
    /**
     * When each corpse was registered. The helmet's NBT time is set only once the skull is built,
     * so the task keeps its own.
     */
    private static Map<Corpse, Long> registered = new HashMap<>();

    /**
     * The live list; callers may remove from it directly.
     */
    public static List<Corpse> getCorpses() {
        return corpses;
    }

    public static void registerCorpse(Corpse corpse) {
        if (corpse == null || corpses.contains(corpse))
            return;
        corpses.add(corpse);
        registered.put(corpse, System.currentTimeMillis());
    }

    /**
     * Returns the tracked corpse of this stand, or null.
     */
    public static Corpse getCorpse(ArmorStand stand) {
        if (stand == null)
            return null;
        UUID id = null;
        boolean idRead = false;
        for (Corpse corpse : corpses) {
            if (corpse == null || !corpse.isSpawned())
                continue;
            if (corpse.getArmorStand() == stand || corpse.getArmorStand().getUniqueId().equals(stand.getUniqueId()))
                return corpse;
            if (!idRead) {
                id = Corpse.getIdByArmorStand(stand);
                idRead = true;
            }
            if (id != null && id.equals(corpse.getId()))
                return corpse;
        }
        return null;
    }

    /**
     * Removes every tracked corpse stand and clears the registry. The repeating task keeps
     * running, so corpses registered later still expire.
     */
    public static void shutDown() {
        for (Corpse corpse : new ArrayList<>(corpses)) {
            if (corpse == null)
                continue;
            if (corpse.getInventory() != null)
                getSettings().closeInventoryForAllViewers(corpse.getInventory());
            corpse.remove();
        }
        corpses.clear();
        registered.clear();
    }

    @Override
    public void run() {
        // Entries removed from the list directly by other code are forgotten here as well.
        registered.keySet().retainAll(corpses);
        if (corpses.isEmpty())
            return;

        int remove_after = IntegerSetting.CORPSES_REMOVE_AFTER.getValue();
        long now = System.currentTimeMillis();

        for (Corpse corpse : new ArrayList<>(corpses)) {
            if (corpse == null) {
                corpses.remove(corpse);
                continue;
            }
            // The stand is gone (removed or killed): nothing left to expire.
            if (!corpse.isSpawned() || corpse.getArmorStand().isDead()) {
                unregister(corpse);
                continue;
            }
            if (!corpse.isChunkInUse())
                continue;

            Long since = registered.get(corpse);
            boolean expired = remove_after > 0 && since != null && now - since >= remove_after * 1000L;
            boolean empty = BooleanSetting.CORPSES_DESPAWN_EMPTY_INVENTORY.getValue() && corpse.getInventory() != null && corpse.isInventoryEmpty();
            if (expired || empty)
                removeCorpse(corpse);
        }
    }

    /**
     * Closes the corpse's inventory for its viewers, drops what is left when
     * CORPSES_DROP_ITEMS_AFTER_REMOVAL is on, then removes the stand and unregisters it.
     */
    private void removeCorpse(Corpse corpse) {
        if (corpse.getInventory() != null) {
            getSettings().closeInventoryForAllViewers(corpse.getInventory());
            if (BooleanSetting.CORPSES_DROP_ITEMS_AFTER_REMOVAL.getValue()) {
                // Dropped where the stand is; the stored location is the block under it.
                Location at = corpse.getArmorStand().getLocation();
                for (ItemStack item : corpse.getInventory().getContents()) {
                    if (item != null && item.getType() != XMaterial.AIR.get())
                        at.getWorld().dropItemNaturally(at, item);
                }
                corpse.getInventory().clear();
            }
        }
        corpse.remove();
        unregister(corpse);
    }

    private void unregister(Corpse corpse) {
        corpses.remove(corpse);
        registered.remove(corpse);
    }
}
