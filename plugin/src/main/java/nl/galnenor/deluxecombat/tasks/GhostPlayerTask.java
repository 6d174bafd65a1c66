package nl.galnenor.deluxecombat.tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import nl.galnenor.deluxecombat.objects.GhostPlayerNPC;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Registry of the spawned ghost players, keyed by the UUID of the ghost's entity (GhostPlayerNPC.spawn
 * puts itself in). Runs every second on the main thread: ghosts whose lifetime
 * (GHOST_PLAYER_MAX_LIFE_TIME) is over are despawned without drops, ghosts of owners who are online
 * again are removed, and a ghost whose entity vanished while its chunk is loaded is spawned anew.
 */
public class GhostPlayerTask extends BukkitRunnable {

	private static Map<UUID, GhostPlayerNPC> ghostplayers = new HashMap<>();

	/**
	 * The live registry, keyed by entity UUID.
	 */
	public static Map<UUID, GhostPlayerNPC> getGhostPlayers() {
		return ghostplayers;
	}

	/**
	 * Returns null when the entity is not a ghost.
	 */
	public static GhostPlayerNPC getGhostPlayer(UUID entityUuid) {
		return ghostplayers.get(entityUuid);
	}

	/**
	 * Returns null when the player has no ghost.
	 */
	public static GhostPlayerNPC getGhostPlayerByPlayer(Player owner) {
		for (GhostPlayerNPC ghost : ghostplayers.values()) {
			if (ghost.getOwner().equals(owner.getUniqueId())) {
				return ghost;
			}
		}
		return null;
	}

	/**
	 * Despawns the ghost's entity (if still there) and unregisters it.
	 */
	public static void removeGhostplayer(UUID entityUuid) {
		GhostPlayerNPC ghost = ghostplayers.remove(entityUuid);
		if (ghost != null) {
			ghost.remove();
		}
	}

	/**
	 * Despawns every ghost and clears the registry. The ghosts were saved to ghostplayers.yml
	 * before and are spawned again on the next enable.
	 */
	public static void shutDown() {
		for (GhostPlayerNPC ghost : new ArrayList<>(ghostplayers.values())) {
			ghost.remove();
		}
		ghostplayers.clear();
	}

	@Override
	public void run() {
		if (ghostplayers.isEmpty()) {
			return;
		}
		// A copy, since removing and respawning change the registry.
		for (Map.Entry<UUID, GhostPlayerNPC> entry : new ArrayList<>(ghostplayers.entrySet())) {
			UUID entityUuid = entry.getKey();
			GhostPlayerNPC ghost = entry.getValue();

			// Lifetime over: the owner keeps the inventory, so nothing drops.
			if (!ghost.isValid()) {
				removeGhostplayer(entityUuid);
				continue;
			}

			// Safety net for a missed join: an online owner has no ghost.
			Player owner = Bukkit.getPlayer(ghost.getOwner());
			if (owner != null && owner.isOnline()) {
				removeGhostplayer(entityUuid);
				continue;
			}

			if (!ghost.isChunkInUse()) {
				continue;
			}
			// The entity was removed by something else (a killed ghost is unregistered by its
			// listener): spawn it again under its new entity UUID.
			if (!ghost.isSpawned() || ghost.getEntity().isDead()) {
				ghostplayers.remove(entityUuid);
				ghost.remove();
				ghost.setEntity(null);
				ghost.spawn();
			}
		}
	}
}
