/*
 * Load test in which timer tasks keep creating transactions and submitting myrun jobs to a
 * ScalableThreadPool. A separate monitor task periodically records the pool size and queue length
 * as transactions.
 */
package kraken.utils.test;

import java.util.concurrent.RejectedExecutionException;

import kraken.common.SafeRunnable;
import kraken.common.ScalableThreadPool;
import kraken.common.Transaction;
import kraken.common.TransactionManager;
import kraken.common.UserManager;
import kraken.trace.Tracing;

public class threadpoolTest {
	public static boolean stop = false;

	ScalableThreadPool pool = new ScalableThreadPool(10,40,100);

	Tracing trace = new Tracing("ScalableThreadPool");
	TransactionManager mgr = UserManager.getTransManager();


	public void run() {
		// Starts 100 self-rescheduling task loops plus one monitor loop.
		int count = 100;

		while (count-- > 0) {
			UserManager.registerTimerTask(taskRunnable, 0);
		}

		UserManager.registerTimerTask(monotorRunnable, 0);

	}

	SafeRunnable taskRunnable = new SafeRunnable(trace) {

		@Override
		public void safeRun() throws Exception {

			// Reschedules itself before doing its work, so each loop keeps going until stop
			// becomes true.
			if (!stop) {
				UserManager.registerTimerTask(this, 0);
			}


			Transaction t = mgr.CreateTransaction("Task", trace);
			try {
				pool.execute(new myrun(t));

			} catch (RejectedExecutionException e) {
				// A rejected submission still closes the transaction, as a failure carrying the
				// exception message.
				t.commitFail(e.getMessage());
			}

		}

	};

	SafeRunnable monotorRunnable = new SafeRunnable(trace) {

		@Override
		public void safeRun() throws Exception {
			// Reschedules first, so sampling continues even if a sample below throws.
			UserManager.registerTimerTaskExact(this, 100);

			mgr.CreateTransaction("poolsize", pool.getPoolSize(), true);
			mgr.CreateTransaction("queuesize", pool.getQueue().size(), true);

		}

	};
}
