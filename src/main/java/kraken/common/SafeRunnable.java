/*
 * Runs safeRun and reports any Throwable it throws to the given Tracing instead of letting it
 * escape run.
 */
package kraken.common;

import kraken.trace.Tracing;

public abstract class SafeRunnable implements Runnable {

	protected Tracing trace;

	public SafeRunnable(Tracing trace) {
		this.trace = trace;
	}

	public void run() 
	{
		try 
		{
			safeRun();
		} 
		catch (Throwable e) 
		{
			trace.error(e);
		}
	}

	public abstract void safeRun() throws Exception;
}
