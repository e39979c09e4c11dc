package kraken.common;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The queue of ScalableThreadPool. Its offer declines, so the pool adds threads up to its maximum
 * first; only then does the rejection handler queue the task through OfferAfterMaxThread.
 */
public class ThreadPoolBlockingQueue<E> extends LinkedBlockingQueue<E> {
	private static final long serialVersionUID = 1L;

	public ThreadPoolBlockingQueue(int capacity) {
		super(capacity);
	}

	@Override
	public boolean offer(E e) {
		return false;
	}

	/**
	 * False only when the queue is full.
	 */
	public boolean OfferAfterMaxThread(E e) {
		return super.offer(e);
	}
}
