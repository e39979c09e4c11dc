/*
 * Checks two dialog behaviours against logged-in users: timed DialogAction sends on a
 * DefaultDialog, counted by overriding sendMessage, and event publishing among MultiplayerDialogs
 * that share one queue. The timed test relies on wall-clock sleeps, so its counts hold only when
 * the timers fire within the slack those sleeps leave.
 */
package kraken.behaviors;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import kraken.Support;
import kraken.common.EventArg;
import kraken.common.UserManager;
import kraken.userEventArgs.UserEventType;
import kraken.userdata.User;
import kraken.utils.EventHandler;

import org.junit.Test;

public class DialogTest {

	@Test
	public void timedSendsFollowTheirRulesAndStopCancelsThem() throws Exception {
		User user = (User) Support.loggedIn().getUser(0);
		DefaultDialog dialog = new DefaultDialog(user);
		AtomicInteger byDeadline = new AtomicInteger(), byInterval = new AtomicInteger(), spread = new AtomicInteger(),
				stopped = new AtomicInteger();
		// A single int argument: the test expects exactly one send within the 6.5-second wait.
		dialog.new DialogAction(1) {
			protected void sendMessage() {
				byDeadline.incrementAndGet();
			}
		}.start();
		// interval 1 over 3 seconds leaves no remainder of 5, so 2 sends
		dialog.new DialogAction(1, 3) {
			protected void sendMessage() {
				byInterval.incrementAndGet();
			}
		}.start();
		// 3 sends spread over 5 seconds: every 5 / (3 + 1) = 1 second, the first one now
		dialog.new DialogAction(Integer.valueOf(3), 5) {
			protected void sendMessage() {
				spread.incrementAndGet();
			}
		}.startNow();
		// each timer adds up to a second at random, so the last spread send may come at 5 s
		Thread.sleep(6500);
		// The counts are read only after the full sleep, so they catch extra sends as well as
		// missing ones.
		assertEquals(1, byDeadline.get());
		assertEquals(2, byInterval.get());
		assertEquals(3, spread.get());

		// a stop after a restore stops again
		DefaultDialog closing = new DefaultDialog(user);
		// Two rounds of restore, start and stop on one dialog; the 2.2-second sleep outlasts the
		// 1-second action plus its random second, so any send that survived a stop would raise the
		// count.
		for (int i = 0; i < 2; i++) {
			closing.restore();
			closing.new DialogAction(1) {
				protected void sendMessage() {
					stopped.incrementAndGet();
				}
			}.start();
			closing.stop();
		}
		Thread.sleep(2200);
		assertEquals(0, stopped.get());
	}

	@Test
	public void eventsArePublishedToTheOtherDialogsOfAGroup() throws Exception {
		UserManager manager = Support.loggedIn();
		ConcurrentLinkedQueue<MultiplayerDialog> group = new ConcurrentLinkedQueue<MultiplayerDialog>();
		List<String> got = new ArrayList<String>();
		// Each dialog's handler appends its own name, so the list records which dialogs received
		// an event and in what order.
		for (int i = 0; i < 3; i++) {
			MultiplayerDialog dialog = new MultiplayerDialog((User) manager.getUser(i), group);
			final String name = "dialog" + i;
			dialog.registerEvent(UserEventType.LOGIN_ON, new EventHandler<EventArg>() {
				public void process(Object sender, EventArg args) {
					got.add(name);
				}
			});
			group.add(dialog);
		}
		// peek gives the first one added, dialog0, so publishing to the others should reach
		// dialog1 and then dialog2.
		MultiplayerDialog sender = group.peek();
		sender.publishEvent2Others(UserEventType.LOGIN_ON, null);
		assertEquals(List.of("dialog1", "dialog2"), got);

		got.clear();
		// Stops dialog1, the second in queue order, while it stays in the group; publishing to all
		// then reaches the sender itself but skips the stopped dialog.
		new ArrayList<MultiplayerDialog>(group).get(1).stop();
		sender.publishEvent2All(UserEventType.LOGIN_ON, null);
		assertEquals(List.of("dialog0", "dialog2"), got);
	}
}
