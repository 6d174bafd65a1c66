/*
 * Queues WorkLoad items and, on each run, computes them oldest first within a one-millisecond
 * budget, leaving any leftovers for later runs.
 */
package nl.galnenor.deluxecombat.worker;

import java.util.ArrayDeque;

public class WorkLoadThread implements Runnable {

	private final ArrayDeque<WorkLoad> workloadDeque = new ArrayDeque<>();
	private static final int MAX_MS_PER_TICK = 1;

	/**
	 * Add a workload to this thread
	 */
	public void addWorkload(WorkLoad workLoad) {
		workloadDeque.add(workLoad);
	}

	@Override
	public void run() {
		long ms = System.currentTimeMillis();
		long timeout = ms + MAX_MS_PER_TICK;
		// Time is checked only between items, so one slow compute can overrun the budget.
		while (!workloadDeque.isEmpty() && System.currentTimeMillis() <= timeout) {
			workloadDeque.poll().compute();
		}
	}
}
