/*
 * A dialog that is a member of a queue shared with other dialogs. Each dialog keeps its own table
 * of handlers per event type. The publish methods walk the shared queue and fire an event on the
 * other dialogs' tables or on all of them. Closing a dialog removes it from the queue, so later
 * publishes skip it.
 */
package kraken.behaviors;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import kraken.common.EventArg;
import kraken.userEventArgs.UserEventType;
import kraken.userdata.User;
import kraken.utils.Event;
import kraken.utils.EventHandler;

public class MultiplayerDialog extends DefaultDialog {

	/**
	 * Handlers registered for the same type are added to one Event stored under that type.
	 */
	protected ConcurrentHashMap<UserEventType, Event<EventArg>> eventTree;
	protected ConcurrentLinkedQueue<MultiplayerDialog> dialogs;

	public MultiplayerDialog(User user,
			ConcurrentLinkedQueue<MultiplayerDialog> dialogs) {
		super(user);
		this.dialogs = dialogs;
		eventTree = new ConcurrentHashMap<UserEventType, Event<EventArg>>();

		dialogClosed.addEventHandler(new EventHandler<Object>() {
			public void process(Object sender, Object args) {
				MultiplayerDialog.this.dialogs.remove(MultiplayerDialog.this);
			}
		});
	}

	public ConcurrentLinkedQueue<MultiplayerDialog> getDialogs() {
		return dialogs;
	}

	/**
	 * Synchronized so that the containsKey then put pair cannot create two Events for one type.
	 */
	protected synchronized void registerEvent(UserEventType type,
			EventHandler<EventArg> handler) {
		if (eventTree.containsKey(type)) {
			eventTree.get(type).addEventHandler(handler);
		} else {
			eventTree.put(type, new Event<EventArg>().addEventHandler(handler));
		}
	}

	/**
	 * A type with no registered handler is ignored without error.
	 */
	public synchronized void invokeEvent(UserEventType type, Object sender,
			EventArg arg) {
		if (eventTree.containsKey(type)) {
			eventTree.get(type).invoke(sender, arg);
		}
	}

	/**
	 * Skips this dialog by identity. The sender passed on is this dialog's user, not the dialog.
	 */
	protected void publishEvent2Others(UserEventType type, EventArg arg) {
		if (dialogs != null) {
			Iterator<MultiplayerDialog> iterator = dialogs.iterator();
			while (iterator.hasNext()) {
				MultiplayerDialog dialog = iterator.next();
				if (dialog == this) {
					continue;
				}
				dialog.invokeEvent(type, usr, arg);
			}
		}
	}

	/**
	 * Same as publishEvent2Others but includes this dialog too. The queue's iterator tolerates
	 * dialogs being removed while it walks.
	 */
	protected void publishEvent2All(UserEventType type, EventArg arg) {
		if (dialogs != null) {
			Iterator<MultiplayerDialog> iterator = dialogs.iterator();
			while (iterator.hasNext()) {
				MultiplayerDialog dialog = iterator.next();
				dialog.invokeEvent(type, usr, arg);
			}
		}
	}

	/**
	 * Users are compared by mobile number. The event goes to each user's own event, not to the
	 * dialog's eventTree, with sender as its sender.
	 */
	public void publishUserEvent2Others(UserEventType type, EventArg arg,
			User sender) {
		if (dialogs != null) {
			Iterator<MultiplayerDialog> iterator = dialogs.iterator();
			while (iterator.hasNext()) {
				MultiplayerDialog dialog = iterator.next();
				if (dialog.usr.getUserIndex().getMobileNo()
						.equals(sender.getUserIndex().getMobileNo())) {
					continue;
				}
				dialog.usr.invokeEvent(type, sender, arg);
			}
		}
	}

}
