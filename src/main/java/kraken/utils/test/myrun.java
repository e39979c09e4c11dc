/*
 * Commits its transaction as passed, then sleeps for a random time whose bound grows slowly
 * through a counter shared by all instances.
 */
package kraken.utils.test;

import java.util.Random;

import kraken.common.Transaction;

class myrun implements Runnable {
	static int seed = 1;
	static int time = 1;
	/**
	 * Synchronized because seed and time are shared. Every 30th call raises time by one, and time
	 * resets to 1 once it passes 1000.
	 */
	static synchronized int getTime() {
		if (++seed % 30 == 0) {
			time = time > 1000 ? 1 : time + 1;
		}

		return time;
	}

	Transaction t;

	public myrun(Transaction t) {
		this.t = t;
	}

	@Override
	public void run() {

		t.commitPass();

		try {
			// nextInt needs a positive bound
			Thread.sleep(new Random().nextInt(Math.max(1, getTime()/2)));
		} catch (InterruptedException e) {
		}

	}

}
