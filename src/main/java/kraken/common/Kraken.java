package kraken.common;

import org.apache.log4j.LogManager;

/**
 * Starts a run from the folder holding config.xml, log4j.properties and the data file. The one
 * optional argument is the manager's index: which block of the data file this process uses.
 */
public class Kraken {

	public static void main(String[] args) {
		try {
			final UserManager manager = Config.createUserManager();
			if (args.length > 0)
				manager.setIndex(Integer.parseInt(args[0]));
			manager.createUsers();
			// Runs when the run time is over and when the process is stopped.
			Runtime.getRuntime().addShutdownHook(new Thread() {
				@Override
				public void run() {
					manager.dispose();
					System.out.print(UserManager.getTransManager().getSummary());
					LogManager.shutdown();
				}
			});
			manager.start();
			int seconds = manager.getRunTime();
			Thread.sleep(seconds == 0 ? Long.MAX_VALUE : seconds * 1000L);
			System.exit(0);
		} catch (Throwable e) {
			System.err.println(e.getCause() == null ? e : e.getCause());
			LogManager.shutdown();
			// timer, tracing and appender threads would keep the process alive
			System.exit(1);
		}
	}
}
