/*
 * Base behavior that gives each user one shared HTTP transfer, runs a named method on itself by
 * reflection, and spreads a task over the user's remaining online time. Calls that fail inside
 * invoke are logged to the trace as full stack traces and are not rethrown.
 */
package kraken.behaviors;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;

import kraken.common.SafeRunnable;
import kraken.common.UserManager;
import kraken.conn.HttpTransfer;
import kraken.userdata.User;

public abstract class MethodDispatcher<T extends User> extends Behavior<T> {

	/**
	 * The constructor reuses the user's httpConnection transfer or creates and registers one, so
	 * all behaviors of a user share it.
	 */
	protected HttpTransfer<T> transfer;

	public static int count = 1;
	/**
	 * Used as the keep-alive flag only when this constructor has to create the transfer.
	 */
	public static boolean keepalive = true;

	public MethodDispatcher(T usr) {
		super(usr);
		transfer = (HttpTransfer<T>) usr.tranferMgr
				.getTransfer(TransferType.httpConnection);
		if (transfer == null) {
			transfer = new HttpTransfer<T>(usr, keepalive);
			usr.tranferMgr.setTransfer(TransferType.httpConnection, transfer);
		}
	}

	/**
	 * Finds a no-argument method declared on className itself, not inherited, and calls it on
	 * this. This object must be an instance of that class, or an IllegalArgumentException is
	 * logged. An exception thrown by the method arrives wrapped in InvocationTargetException.
	 */
	public void invoke(String className, String methodName) {

		try {
			Class<?> c = Class.forName(className);

			c.getDeclaredMethod(methodName).invoke(this);

		} catch (SecurityException e) {
			trace.error(getStackTrace(e));
		} catch (NoSuchMethodException e) {
			trace.error(getStackTrace(e));
		} catch (IllegalArgumentException e) {
			trace.error(getStackTrace(e));
		} catch (IllegalAccessException e) {
			trace.error(getStackTrace(e));
		} catch (InvocationTargetException e) {
			trace.error(getStackTrace(e));
		} catch (ClassNotFoundException e) {
			trace.error(getStackTrace(e));
		}

	}

	/**
	 * The delay for run i is 1000*i*remainSeconds/count ms, computed in long before the cast.
	 * Example: count 4 and 60 s remaining give 0, 15000, 30000 and 45000 ms. A count of 0
	 * schedules nothing.
	 */
	protected void batchRun(SafeRunnable runner, int count) {

		for (int i = 0; i < count; i++) {
			UserManager.registerTimerTaskExact(runner, (int) (1000L * i
					* usr.getRemainOnlineSeconds() / count));
		}

	}

	/**
	 * Prints the whole stack trace, causes included, into a string for the trace log.
	 */
	public static String getStackTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw, true);
		t.printStackTrace(pw);
		pw.flush();
		sw.flush();
		return sw.toString();
	}
}
