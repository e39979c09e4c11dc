/*
 * Routes each incoming message by key to a Dispatcher that holds the receivers registered under
 * that key. A message with no dispatcher, or one the dispatcher does not handle, fires
 * unHandleMsgFound. Map access locks on the map, while dispatching runs outside the lock.
 */
package kraken.common;

import java.util.HashMap;

import kraken.trace.Tracing;
import kraken.utils.Dispatcher;
import kraken.utils.Event;
import kraken.utils.IMissionReceiver;

public class MissionReceiverContainer<T> implements IReceiverContainer<T> {

	private final HashMap<Object, Dispatcher<T>> receiverTree;
	private final Event<T> unHandleMsgFound;
	private Tracing trace;

	public MissionReceiverContainer(Tracing trace) {
		this.trace = trace;
		unHandleMsgFound = new Event<T>();
		receiverTree = new HashMap<Object, Dispatcher<T>>();
	}

	public Event<T> getUnexpectedMsgEvent() {
		return unHandleMsgFound;
	}

	public final void addHandler(Object key, IMissionReceiver<T> receiver) {
		synchronized (receiverTree) {
			if (receiverTree.containsKey(key)) {
				receiverTree.get(key).addMissionReceiver(receiver);
			} else {
				receiverTree.put(key,
						new Dispatcher<T>().addMissionReceiver(receiver));
			}
		}
	}

	/**
	 * The Dispatcher stays in the map even after its last receiver leaves. The receiver passed in
	 * is returned.
	 */
	public final IMissionReceiver<T> RemoveHandler(Object key,
			IMissionReceiver<T> receiver) {
		Dispatcher<T> d = null;
		synchronized (receiverTree) {
			d = receiverTree.get(key);
		}

		if (d != null) {
			d.removeMissionReceiver(receiver);
		}

		return receiver;
	}

	/**
	 * A dispatch that returns false counts as unhandled, and the message goes to unHandleMsgFound
	 * with a null sender.
	 */
	public final void ReceiveComingMessage(Object key, T msg) {
		Dispatcher<T> dispather = null;
		synchronized (receiverTree) {
			dispather = receiverTree.get(key);
		}

		if (dispather == null || !(dispather.dispatch(key, msg))) {
			unHandleMsgFound.invoke(null, msg);
		}
	}

	/**
	 * Copies the map under the lock and then clears each dispatcher outside it, so the lock is not
	 * held while receivers are cleared. Keys stay in the map.
	 */
	public void clearAll(Throwable e) {
		HashMap<Object, Dispatcher<T>> cloneHashMap = null;
		synchronized (receiverTree) {
			cloneHashMap = (HashMap<Object, Dispatcher<T>>) receiverTree
					.clone();
		}
		for (Dispatcher<T> dispatcher : cloneHashMap.values()) {
			dispatcher.clearAll(e);
		}
	}

	public Tracing getTrace() {
		return trace;
	}

}
