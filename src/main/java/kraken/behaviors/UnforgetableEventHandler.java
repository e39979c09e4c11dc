/*
 * A one-time event handler that also records which user owns it, for later lookup.
 */
package kraken.behaviors;

import kraken.userdata.User;
import kraken.utils.EventHandler;
import kraken.utils.HandleType;

public abstract  class UnforgetableEventHandler<T> extends EventHandler<T> {
	protected User owner;

	public UnforgetableEventHandler(User owner) {
		super(HandleType.onetime);
		this.owner = owner;
	}

	public User getOwner() {
		return owner;
	}
}
