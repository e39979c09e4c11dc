/*
 * Checks how transactions from the shared manager commit, time out and add up into per-name
 * summaries. One test shows that only the first commit counts and that a summary totals passes,
 * failures and mean duration. The other test waits for an uncommitted transaction to time out and
 * checks that its timeout event fires just once.
 */
package kraken.common;

import static kraken.Support.summaryOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import kraken.Support;
import kraken.trace.Tracing;
import kraken.utils.EventHandler;

import org.junit.Test;

public class TransactionTest {
	TransactionManager manager = UserManager.getTransManager();
	Tracing trace = new Tracing("transactions");

	@Test
	public void theFirstCommitCountsAndTheSummaryAddsThemUp() {
		Transaction t = manager.CreateTransaction("login", trace);
		assertTrue(t.isUnCommitted());
		// The fail commit comes first, so the later commitPass has no effect: isPassed stays false
		// and the fail reason is kept.
		t.commitFail("401 Unauthorized");
		t.commitPass();
		assertFalse(t.isPassed());
		assertEquals("401 Unauthorized", t.getReason());
		manager.CreateTransaction("login", trace).commitPass();
		// The summary counts the failed login and the separately passed one: passed=1 failed=1.
		assertTrue(summaryOf("login").startsWith("login passed=1 failed=1 avg="));
		// These transactions are recorded with given durations; 0.5 and 1.5 average 1.0, formatted
		// with three decimals as the summary is.
		manager.CreateTransaction("recorded", 0.5f, true);
		manager.CreateTransaction("recorded", 1.5f, false);
		assertEquals(String.format("recorded passed=1 failed=1 avg=%.3fs", 1.0), summaryOf("recorded"));
	}

	@Test
	public void anUncommittedTransactionTimesOut() throws Exception {
		AtomicInteger raised = new AtomicInteger();
		EventHandler<Object> count = new EventHandler<Object>() {
			public void process(Object sender, Object args) {
				raised.incrementAndGet();
			}
		};
		// The 1 is this transaction's timeout; the wait below allows 3000 ms for it to pass.
		Transaction waiting = manager.CreateTransaction("waiting", 1, trace);
		waiting.transactionIsTimeout.addEventHandler(count);
		Transaction answered = manager.CreateTransaction("answered", 1, trace);
		answered.transactionIsTimeout.addEventHandler(count);
		answered.commitPass();
		Support.await(() -> !waiting.isUnCommitted(), 3000);
		// The extra 200 ms leaves time for a timeout on the committed transaction to fire if it
		// ever would, so a count of 1 shows that only the uncommitted one raised it.
		Thread.sleep(200);
		assertEquals("timeout", waiting.getReason());
		assertEquals(1, raised.get());
		assertTrue(answered.isPassed());
	}
}
