package kraken.utils;

/**
 * A handler that an Event runs on invoke. A onetime handler is dropped by the event after its run;
 * a longlive one stays.
 */
public abstract class EventHandler<T> {
	private HandleType type;

	public EventHandler() {
		this(HandleType.longlive);
	}

	public EventHandler(HandleType type) {
		this.type = type;
	}

	public abstract void process(Object sender, T args);

	public HandleType getType() {
		return type;
	}
}
