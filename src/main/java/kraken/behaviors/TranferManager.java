/*
 * Per-user registry of connection objects stored under the TransferType name. restore disposes the
 * entries that implement IDispose but keeps them, and clear disposes and then empties the
 * registry.
 */
package kraken.behaviors;

import java.util.HashMap;

import kraken.conn.IDispose;

public class TranferManager {

	private HashMap<String, Object> transferTree = new HashMap<String, Object>();

	public synchronized Object getTransfer(TransferType key) {
		return transferTree.get(key.name());
	}

	public synchronized void setTransfer(TransferType key, Object transfer) {
		transferTree.put(key.name(), transfer);
	}

	public synchronized void restore() {
		for (Object transfer : transferTree.values()) {
			if (transfer instanceof IDispose) {
				((IDispose) transfer).dispose();
			}
		}
	}

	public synchronized void clear() {
		restore();
		transferTree.clear();
	}

}
