/*
 * A ThreadPoolExecutor on a ThreadPoolBlockingQueue whose rejected tasks get a second chance
 * through the queue's OfferAfterMaxThread; only if that returns false does the submitter get
 * RejectedExecutionException.
 */
package kraken.common;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ScalableThreadPool extends ThreadPoolExecutor {

	public ScalableThreadPool()
	{
		this(1000);
	}
	public ScalableThreadPool(int maxTaskQueueCapacity)
	{
		// Defaults follow the processor count: on 4 processors there are 4 core threads and up to
		// 20 threads, with idle extra threads dropped after 60 seconds.
		this(Runtime.getRuntime().availableProcessors(),
				5 * Runtime.getRuntime().availableProcessors(),
				maxTaskQueueCapacity);
	}
	public ScalableThreadPool(int CorePoolSize,int MaxPoolSize,int maxTaskQueueCapacity) {

		super(
				CorePoolSize,
				MaxPoolSize, 60, TimeUnit.SECONDS, new ThreadPoolBlockingQueue<Runnable>(
						maxTaskQueueCapacity));
		
		this.setRejectedExecutionHandler(new RejectedExecutionHandler() 
		{
			@SuppressWarnings("unchecked")
			ThreadPoolBlockingQueue<Runnable> taskQueue = (ThreadPoolBlockingQueue<Runnable>)getQueue();
			public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) 
			{
					if(!taskQueue.OfferAfterMaxThread(r))	
						throw new RejectedExecutionException("threadpool is full");			
			}	
		
		});	
	}
}
