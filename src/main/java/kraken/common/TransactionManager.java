package kraken.common;

import java.util.Map;
import java.util.TreeMap;

import kraken.trace.Tracing;

/**
 * Makes transactions and keeps, per name, how many passed and failed and how long they took.
 */
public class TransactionManager {
	private final TreeMap<String, double[]> stats = new TreeMap<String, double[]>();

	public Transaction CreateTransaction(String name, Tracing trace) {
		return new Transaction(name, this);
	}

	/**
	 * Still uncommitted after timeoutSeconds, the transaction fails with a timeout reason and
	 * raises transactionIsTimeout; an answer that commits first leaves both undone.
	 */
	public Transaction CreateTransaction(String name, int timeoutSeconds, Tracing trace) {
		final Transaction t = new Transaction(name, this);
		UserManager.registerTimerTaskExact(new SafeRunnable(trace) {
			@Override
			public void safeRun() {
				if (t.commitFail("timeout")) {
					t.transactionIsTimeout.invoke(t, null);
				}
			}
		}, timeoutSeconds * 1000);
		return t;
	}

	/**
	 * Records a transaction that has already ended.
	 */
	public Transaction CreateTransaction(String name, float durationSeconds, boolean passed) {
		Transaction t = new Transaction(name, this);
		t.commit(passed, "", durationSeconds);
		return t;
	}

	/**
	 * Per name: passed count, failed count, summed seconds.
	 */
	synchronized void record(Transaction t) {
		double[] s = stats.get(t.getName());
		if (s == null)
			stats.put(t.getName(), s = new double[3]);
		s[t.isPassed() ? 0 : 1]++;
		s[2] += t.getDuration();
	}

	/**
	 * One line per name, in name order: passed, failed and the average duration in seconds.
	 */
	public synchronized String getSummary() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, double[]> e : stats.entrySet()) {
			double[] s = e.getValue();
			sb.append(String.format("%s passed=%d failed=%d avg=%.3fs%n", e.getKey(), (int) s[0],
					(int) s[1], s[2] / (s[0] + s[1])));
		}
		return sb.toString();
	}
}
