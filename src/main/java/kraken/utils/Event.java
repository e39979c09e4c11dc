package kraken.utils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Handlers run in the order they were added. Handlers may add handlers or invoke other events while
 * the event runs; one added during an invoke waits for the next one.
 */
public class Event<T> {
	private CopyOnWriteArrayList<EventHandler<T>> handlers = new CopyOnWriteArrayList<EventHandler<T>>();
	private volatile boolean invoked = false;

	/**
	 * Returns this event, so registrations can be chained.
	 */
	public Event<T> addEventHandler(EventHandler<T> handler) {
		handlers.add(handler);
		return this;
	}

	/**
	 * A onetime handler is taken out before it runs, so it runs once even when two threads invoke
	 * the event at the same time.
	 */
	public void invoke(Object sender, T args) {
		invoked = true;
		for (EventHandler<T> handler : handlers) {
			if (handler.getType() == HandleType.onetime && !handlers.remove(handler))
				continue;
			handler.process(sender, args);
		}
	}

	/**
	 * True from the first invoke on.
	 */
	public boolean isInvoked() {
		return invoked;
	}

	public void clearAllHandlers() {
		handlers.clear();
	}
}
