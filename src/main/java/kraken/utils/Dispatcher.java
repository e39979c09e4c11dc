/*
 * Passes each message to every registered receiver whose isMyDuty accepts it, using a concurrent
 * queue so receivers can be added or removed while a dispatch runs. One-time receivers are dropped
 * on their first match. clearAll empties the queue and notifies only the one-time receivers of a
 * failure.
 */
package kraken.utils;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 需要一个通用的模式，用于提供对消息类的通用处理的功能
 * 
 */
public final class Dispatcher<T> {

	private ConcurrentLinkedQueue<IMissionReceiver<T>> receiverSet;

	public Dispatcher() {
		receiverSet = new ConcurrentLinkedQueue<IMissionReceiver<T>>();
	}

	public Dispatcher<T> addMissionReceiver(IMissionReceiver<T> handler) {
		receiverSet.add(handler);
		return this;
	}

	public void removeMissionReceiver(IMissionReceiver<T> handler) {
		receiverSet.remove(handler);
	}

	public boolean dispatch(Object sender, T args) {
		boolean found = false;
		Iterator<IMissionReceiver<T>> it = receiverSet.iterator();
		while (it.hasNext()) {
			IMissionReceiver<T> receiver = it.next();
			//check if the same type
			if (receiver.isMyDuty(args)) {
				found = true;
				if (receiver.getType() == HandleType.onetime) {
					// Removal comes before process, so a nested dispatch started from inside
					// process cannot match this receiver a second time.
					it.remove();
				}
				receiver.process(sender, args);
			}
		}
		return found;
	}
	
	public int getReceiversCount(){
		return receiverSet.size();
	}

	public void clearAll(final Throwable e) {
		Iterator<IMissionReceiver<T>> it = receiverSet.iterator();
		while (it.hasNext()) {
			IMissionReceiver<T> receiver = it.next();
			// Long-lived receivers are removed without being told; one-time ones get the throwable
			// as sender and null data.
			it.remove();
			if (receiver.getType() == HandleType.onetime) {
				receiver.process(e, null);
			}
		}
	}
	
	
}
