package kraken.common;

import java.util.Date;

import kraken.utils.Event;

/**
 * One timed exchange, made by TransactionManager. The first commit fixes its outcome, duration and
 * reason; later commits change nothing.
 */
public class Transaction {
	private String name;
	private Date startTime;
	private float duration;
	private String reason = "";
	private Boolean passed = null;
	private TransactionManager manager;

	/**
	 * Raised, with the transaction as sender, when it is still uncommitted at its timeout.
	 */
	public Event<Object> transactionIsTimeout = new Event<Object>();

	Transaction(String name, TransactionManager manager) {
		this.name = name;
		this.manager = manager;
		this.startTime = new Date();
	}

	/**
	 * The seconds a user keeps in reserve for a transaction to end.
	 */
	public static int getExpireTime() {
		return UserManager.transTimeout;
	}

	public void commitPass() {
		commit(true, "", elapsedSeconds());
	}

	/**
	 * False when the transaction was already committed.
	 */
	public boolean commitFail(String reason) {
		return commit(false, reason, elapsedSeconds());
	}

	private float elapsedSeconds() {
		return (new Date().getTime() - startTime.getTime()) / 1000f;
	}

	synchronized boolean commit(boolean pass, String reason, float seconds) {
		if (passed != null)
			return false;
		passed = pass;
		this.reason = reason == null ? "" : reason;
		duration = seconds;
		manager.record(this);
		return true;
	}

	public synchronized boolean isUnCommitted() {
		return passed == null;
	}

	public synchronized boolean isPassed() {
		return passed != null && passed;
	}

	public String getName() {
		return name;
	}

	public Date getStartTime() {
		return startTime;
	}

	/**
	 * Seconds from the start to the commit; 0 while uncommitted.
	 */
	public float getDuration() {
		return duration;
	}

	public String getReason() {
		return reason;
	}

	@Override
	public String toString() {
		return name + (isUnCommitted() ? " uncommitted" : isPassed() ? " passed" : " failed") + " "
				+ duration + "s " + reason;
	}
}
