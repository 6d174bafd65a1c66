package nl.galnenor.deluxecombat.objects.pvpintervall;

import java.time.LocalTime;
import java.util.TimeZone;

import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;

import org.bukkit.Bukkit;
import org.bukkit.World;

/**
 * A window in which PvP is forced on in one world: hours and minutes of the day in the
 * PVP_INTERVAL_TIMEZONE zone, or world ticks (0 to 23999) when not in real time. From is
 * inclusive, to exclusive. Saved as "world!from!to!fromMinute!toMinute!realWorldTime".
 */
public class Intervall {

    private final int from, to, from_minute, to_minute;
    private final String world;
    private final boolean real_world_time;
    private boolean active = false;

    public Intervall(int from, int to, int fromMinute, int toMinute, String world, boolean realWorldTime) {
        this.from = from;
        this.to = to;
        this.from_minute = fromMinute;
        this.to_minute = toMinute;
        this.world = world;
        this.real_world_time = realWorldTime;
    }

    public Intervall(String serialized) {
        this(serialized.split("!"));
    }

    private Intervall(String[] p) {
        this(Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3]), Integer.parseInt(p[4]), p[0], Boolean.parseBoolean(p[5]));
    }

    public String getWorld() {
        return world;
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    public int getFromMinute() {
        return from_minute;
    }

    public int getToMinute() {
        return to_minute;
    }

    public boolean isRealWorldTime() {
        return real_world_time;
    }

    /**
     * Whether now lies inside the window. A tick window in a world that is not loaded is never
     * entered.
     */
    public boolean isInIntervall() {
        if (real_world_time) {
            LocalTime now = LocalTime.now(TimeZone.getTimeZone(StringSetting.PVP_INTERVAL_TIMEZONE.getValue()).toZoneId());
            int minute = now.getHour() * 60 + now.getMinute();
            return minute >= from * 60 + from_minute && minute < to * 60 + to_minute;
        }
        World w = Bukkit.getWorld(world);
        if (w == null) return false;
        long time = w.getTime();
        return time >= from && time < to;
    }

    /**
     * Whether IntervalTask has announced the start and not yet the end.
     */
    public boolean isActive() {
        return active;
    }

    public void toggle() {
        active = !active;
    }

    @Override
    public String toString() {
        return world + "!" + from + "!" + to + "!" + from_minute + "!" + to_minute + "!" + real_world_time;
    }
}
