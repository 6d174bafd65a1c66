/*
 * Keeps tasks in one list that tick() walks after advancing its counter. A delay under one tick
 * becomes one, a zero period becomes one and any negative period means the task runs once.
 */
package standin.server;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/** The stand-in server's scheduler: sync and async tasks alike run on the thread that calls tick(), in order of scheduling. */
public final class StandInScheduler implements BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int nextId = 1;

    private final class Task implements BukkitTask {
        final int id = nextId++;
        final Plugin owner;
        final Runnable runnable;
        final boolean sync;
        final long period;
        long nextRun;
        boolean cancelled;

        Task(Plugin owner, Runnable runnable, boolean sync, long delay, long period) {
            this.owner = owner;
            this.runnable = runnable;
            this.sync = sync;
            this.period = period;
            nextRun = currentTick + Math.max(1, delay);
        }

        public int getTaskId() {
            return id;
        }

        public Plugin getOwner() {
            return owner;
        }

        public boolean isSync() {
            return sync;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public void cancel() {
            cancelTask(id);
        }
    }

    /** One tick: every task due now runs; a task that throws is logged and keeps its schedule. */
    public synchronized void tick() {
        currentTick++;
        for (Task t : new ArrayList<>(tasks)) {
            if (t.cancelled || t.nextRun > currentTick) continue;
            if (t.period < 0) tasks.remove(t);
            else t.nextRun = currentTick + t.period;
            try {
                t.runnable.run();
            } catch (Throwable e) {
                StandInPluginManager.log("WARNING", "Plugin " + t.owner.getName() + " generated an exception while executing task " + t.id, e);
            }
        }
    }

    private synchronized BukkitTask add(Plugin plugin, Runnable task, boolean sync, long delay, long period) {
        // This stub throws IllegalStateException here, where Bukkit throws
        // IllegalPluginAccessException for a disabled plugin.
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register task while disabled");
        Task t = new Task(plugin, task, sync, delay, period < 0 ? -1 : Math.max(1, period));
        tasks.add(t);
        return t;
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return add(plugin, task, true, 0, -1);
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return add(plugin, task, false, 0, -1);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return add(plugin, task, true, delay, -1);
    }

    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return add(plugin, task, false, delay, -1);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return add(plugin, task, true, delay, period);
    }

    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return add(plugin, task, false, delay, period);
    }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return add(plugin, task, true, delay, period).getTaskId();
    }

    public synchronized void cancelTask(int taskId) {
        tasks.removeIf(t -> t.id == taskId && (t.cancelled = true));
    }

    public synchronized void cancelTasks(Plugin plugin) {
        tasks.removeIf(t -> t.owner == plugin && (t.cancelled = true));
    }
}
