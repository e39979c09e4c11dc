package kraken;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import kraken.behaviors.FetionConfig;
import kraken.behaviors.OneUrl;
import kraken.common.Config;
import kraken.common.UserManager;
import kraken.userdata.User;

/**
 * Test helpers: users made as the program makes them (from conf/config.xml and the data file),
 * waiting, transaction summaries and printed output.
 */
public final class Support {

	/**
	 * The configured users, each logged in through its type's entrance; the sample's HTTP
	 * behaviour is set to send nothing.
	 */
	public static UserManager loggedIn() throws InterruptedException {
		FetionConfig.userTypeConfigs.size();
		OneUrl.count = 0;
		UserManager manager = Config.createUserManager();
		manager.createUsers();
		for (int i = 0; i < manager.getUserNumber(); i++)
			((User) manager.getUser(i)).delayStart(0);
		for (int i = 0; i < manager.getUserNumber(); i++) {
			User user = (User) manager.getUser(i);
			await(user::isLogined, 5000);
		}
		return manager;
	}

	/**
	 * Waits until the condition holds, failing after ms milliseconds.
	 */
	public static void await(BooleanSupplier condition, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in " + ms + " ms");
			Thread.sleep(20);
		}
	}

	/**
	 * The summary line of one transaction name, or "" when none was recorded.
	 */
	public static String summaryOf(String name) {
		for (String line : UserManager.getTransManager().getSummary().split("\\R"))
			if (line.startsWith(name + " "))
				return line;
		return "";
	}

	/**
	 * What the code prints on System.out.
	 */
	public static String printed(Runnable code) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			code.run();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}
}
