/*
 * Reacts to a chunk unloading in a world that is not listed as disabled, but only while corpses
 * are tracked. It walks the chunk's entities and passes over each one that is not an armor stand.
 * The early returns skip the entity scan when there is nothing to match.
 */
package nl.galnenor.deluxecombat.listeners;

import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.tasks.CorpseTask;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkUnloadEvent;

public class ChunkListener implements Listener {

    @EventHandler
    public void onChunkUnload(ChunkUnloadEvent e) {
        String world = e.getWorld().getName();
        if(ListSetting.DISABLED_WORLDS.getValue().contains(world))
            return;
        if(CorpseTask.getCorpses().size() == 0)
            return;
        Entity[] entities = e.getChunk().getEntities();
        if(entities.length == 0)
            return;
        for(Entity entity : entities) {
            if(entity.getType() == null || entity.getType() != EntityType.ARMOR_STAND)
                continue;
        }
    }

}
