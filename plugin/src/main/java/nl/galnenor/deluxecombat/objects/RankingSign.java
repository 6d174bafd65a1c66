package nl.galnenor.deluxecombat.objects;

import nl.galnenor.deluxecombat.DeluxeCombat;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;

/**
 * A leaderboard sign showing one rank of one statistic for a server group. Saved in data.yml as
 * "sortAfter!group!rank!location".
 */
public class RankingSign {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private final SimpleLocation location;
    private final String sort_after;
    private final String server_group;
    private final int rank;

    public RankingSign(SimpleLocation location, String sortAfter, String serverGroup, int rank) {
        this.location = location;
        this.sort_after = sortAfter;
        this.server_group = serverGroup;
        this.rank = rank;
    }

    public RankingSign(String[] parts) {
        this(new SimpleLocation(parts[3].split("&")), parts[0], parts[1], Integer.parseInt(parts[2]));
    }

    public SimpleLocation getLocation() {
        return location;
    }

    public String getSortAfter() {
        return sort_after;
    }

    public String getServerGroup() {
        return server_group;
    }

    public int getRank() {
        return rank;
    }

    /**
     * Writes the lines one tick later, so a sign being placed right now shows them rather than
     * the typed text. Signs in unloaded chunks, or no longer signs, are left alone.
     */
    public void update(String[] lines) {
        Bukkit.getScheduler().runTask(getPlugin(), () -> {
            Location loc = location.getBukkitLocation();
            if (loc == null || !loc.getWorld().isChunkLoaded(loc.getBlockX() >> 4, loc.getBlockZ() >> 4)) return;
            BlockState state = loc.getBlock().getState();
            if (!(state instanceof Sign)) return;
            Sign sign = (Sign) state;
            for (int i = 0; i < 4; i++) sign.setLine(i, lines[i] == null ? "" : lines[i]);
            sign.update();
        });
    }

    @Override
    public String toString() {
        return sort_after + "!" + server_group + "!" + rank + "!" + location;
    }
}
