package nl.galnenor.deluxecombat.worker;

/**
 * Each workload is polled off the deque before compute runs, so it runs once per add.
 */
public interface WorkLoad {

	/**
	 * Called by a {@link WorkLoadThread}
	 */
	void compute();
}
