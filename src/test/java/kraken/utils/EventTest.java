/*
 * Tests Event and Dispatcher by recording each call as name:data in a shared list. Event runs its
 * handlers on invoke and drops one-time handlers after they run. Dispatcher hands data to every
 * receiver whose isMyDuty accepts it and drops one-time receivers once they have been served.
 */
package kraken.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;


import org.junit.Test;

public class EventTest {
	List<String> calls = new ArrayList<String>();

	EventHandler<String> handler(String name, HandleType type) {
		return new EventHandler<String>(type) {
			public void process(Object sender, String args) {
				calls.add(name + ":" + args);
			}
		};
	}

	IMissionReceiver<String> receiver(String name, String duty, HandleType type) {
		return new IMissionReceiver<String>() {
			public boolean isMyDuty(String data) {
				return data.contains(duty);
			}

			public void process(Object sender, String data) {
				calls.add(name + ":" + (sender instanceof Throwable ? "error" : data));
			}

			public HandleType getType() {
				return type;
			}
		};
	}

	@Test
	public void oneTimeHandlersRunOnceAndHandlersMayAddHandlers() {
		Event<String> event = new Event<String>();
		assertFalse(event.isInvoked());
		event.addEventHandler(handler("once", HandleType.onetime)).addEventHandler(new EventHandler<String>() {
			public void process(Object sender, String args) {
				event.addEventHandler(handler("late", HandleType.onetime));
			}
		});
		// A handler added during an invoke runs only from the next invoke on: late appears as
		// late:b and never as late:a.
		event.invoke(null, "a");
		assertTrue(event.isInvoked());
		event.invoke(null, "b");
		assertEquals(List.of("once:a", "late:b"), calls);
		event.clearAllHandlers();
		calls.clear();
		event.invoke(null, "c");
		assertEquals(List.of(), calls);
	}

	@Test
	public void theDispatcherHandsDataToEveryReceiverThatClaimsIt() {
		Dispatcher<String> dispatcher = new Dispatcher<String>();
		dispatcher.addMissionReceiver(receiver("hello", "hello", HandleType.onetime))
				.addMissionReceiver(receiver("world", "world", HandleType.longlive));
		// Both receivers claim the data, and the one-time receiver is then dropped, so "hello" on
		// its own finds no claimant and gives false.
		assertTrue(dispatcher.dispatch(null, "hello,world"));
		assertFalse(dispatcher.dispatch(null, "hello"));
		assertTrue(dispatcher.dispatch(null, "world"));
		assertEquals(List.of("hello:hello,world", "world:hello,world", "world:world"), calls);

		calls.clear();
		dispatcher.addMissionReceiver(receiver("waiting", "x", HandleType.onetime));
		// clearAll hands the exception as sender only to the waiting one-time receiver, yet it
		// removes every receiver, the long-lived one too.
		dispatcher.clearAll(new Exception("closed"));
		assertEquals(List.of("waiting:error"), calls);
		assertEquals(0, dispatcher.getReceiversCount());
	}
}
