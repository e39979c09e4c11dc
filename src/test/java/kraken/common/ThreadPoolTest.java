/*
 * Tests a pool that starts threads up to its maximum before it queues work and refuses work once
 * both threads and queue are full, then checks that timer tasks run on pool workers after their
 * delays. The first test blocks every task on one latch, so the pool size and queue size can be
 * read while nothing finishes. The second test measures two timer registrations against one start
 * time, then waits for a load helper's summaries.
 */
package kraken.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import kraken.Support;
import kraken.trace.Tracing;
import kraken.utils.test.threadpoolTest;

import org.junit.Test;

public class ThreadPoolTest {
	Tracing trace = new Tracing("pool");

	@Test
	public void thePoolGrowsToItsMaximumBeforeQueueingAndRefusesWhenFull() throws Exception {
		// The assertions below show what these arguments give: at most three threads and a queue
		// of two; the first value is not checked here.
		ScalableThreadPool pool = new ScalableThreadPool(1, 3, 2);
		// The latch holds every task until it is released, so no thread frees up and the counts
		// stay fixed while they are asserted.
		CountDownLatch release = new CountDownLatch(1);
		// An interrupt is swallowed, so an interrupted task simply ends.
		Runnable blocked = () -> {
			try {
				release.await();
			} catch (InterruptedException e) {
			}
		};
		for (int i = 0; i < 3; i++)
			pool.execute(blocked);
		assertEquals(3, pool.getPoolSize());
		assertEquals(0, pool.getQueue().size());
		pool.execute(blocked);
		pool.execute(blocked);
		// The fourth and fifth tasks are queued because all three threads are busy, which fills
		// the capacity of 3 running plus 2 queued.
		assertEquals(2, pool.getQueue().size());
		try {
			// A sixth task exceeds 3 + 2 and must be refused with this exact message.
			pool.execute(blocked);
			fail();
		} catch (RejectedExecutionException e) {
			assertEquals("threadpool is full", e.getMessage());
		}
		// The release comes before shutdown, since blocked tasks would otherwise make
		// awaitTermination time out.
		release.countDown();
		pool.shutdown();
		assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
		// 5 counts the 3 tasks run directly plus the 2 taken from the queue; the refused sixth
		// never counts.
		assertEquals(5, pool.getCompletedTaskCount());
	}

	@Test
	public void timerTasksRunOnTheWorkerPoolAfterTheirDelay() throws Exception {
		long begin = System.currentTimeMillis();
		CompletableFuture<String> exact = new CompletableFuture<String>();
		CompletableFuture<String> seconds = new CompletableFuture<String>();
		// The exact variant is given 300 and checked against at least 300 ms; the other variant is
		// given 1 and checked below against at least 1000 ms.
		UserManager.registerTimerTaskExact(new SafeRunnable(trace) {
			public void safeRun() {
				exact.complete(Thread.currentThread().getName());
			}
		}, 300);
		UserManager.registerTimerTask(new SafeRunnable(trace) {
			public void safeRun() {
				seconds.complete(Thread.currentThread().getName());
			}
		}, 1);
		String exactThread = exact.get(5, TimeUnit.SECONDS);
		assertTrue(System.currentTimeMillis() - begin >= 300);
		seconds.get(5, TimeUnit.SECONDS);
		assertTrue(System.currentTimeMillis() - begin >= 1000);
		// The name prefix ties the exact task to a pool worker thread; the thread name is passed
		// as the assertion message.
		assertTrue(exactThread, exactThread.startsWith("pool-"));

		// threadpoolTest keeps its own pool busy from the timer until it is stopped
		new threadpoolTest().run();
		// Waits up to 5000 ms until the Task summary shows at least one pass (the pattern [1-9]\d*
		// rules out 0) and no failures, and a poolsize summary exists.
		Support.await(() -> Support.summaryOf("Task").matches("Task passed=[1-9]\\d* failed=0 .*") && Support.summaryOf("poolsize").length() > 0, 5000);
		// The static flag is set only after the check, so the helper's load runs until then.
		threadpoolTest.stop = true;
	}
}
