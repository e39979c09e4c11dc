/*
 * Checks that FuncAddSchedule calls methods added by name on a target object in the order they
 * were added, round after round, for a user logged in through Support.
 */
package kraken.behaviors;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kraken.Support;
import kraken.userdata.User;

import org.junit.Test;

public class FuncAddScheduleTest {

	public static class Business {
		/**
		 * The list is copy-on-write, so the test thread sees appends made from other threads.
		 */
		public List<String> calls = new CopyOnWriteArrayList<String>();

		public void login() {
			calls.add("login");
		}

		public void send() {
			calls.add("send");
		}
	}

	@Test
	public void addedMethodsRunInTurnBussnessCountTimesEach() throws Exception {
		User user = (User) Support.loggedIn().getUser(0);
		FuncAddSchedule schedule = new FuncAddSchedule(user, 2, 0);
		// a work range of 2 seconds over 2 x 2 runs leaves no delay between them
		schedule.workRange = 2;
		Business business = new Business();
		schedule.loadClass(Business.class.toString());
		schedule.add("login", business);
		schedule.add("send", business);
		schedule.start();
		// After the fourth call the test waits another 1.5 seconds, so a fifth call, if one came,
		// would fail the equality below.
		Support.await(() -> business.calls.size() == 4, 8000);
		Thread.sleep(1500);
		assertEquals(List.of("login", "send", "login", "send"), business.calls);
	}
}
