// Stand-in for the Bukkit API (stubs/), written from BattleRoyal's calls; not the real API.
package org.bukkit.scheduler;

public class BukkitTask {
    private final Runnable task;
    private final long period;
    private long nextTick;
    private boolean cancelled;

    public BukkitTask(Runnable task, long nextTick, long period) { this.task = task; this.nextTick = nextTick; this.period = period; }
    public void cancel() { cancelled = true; }
    public boolean isCancelled() { return cancelled; }

    /** Runs the task if it is due on this tick; a one-shot task is done after it, a timer is due again after its period. */
    public void runIfDue(long tick) {
        if (cancelled || tick < nextTick) return;
        if (period > 0) nextTick += period; else cancelled = true;
        task.run();
    }
}
