/*
 * Registry where mission receivers are added and removed under a key, with a trace for logging.
 */
package kraken.common;

import kraken.trace.Tracing;
import kraken.utils.IMissionReceiver;

public interface IReceiverContainer<T> {
	void addHandler(Object key, IMissionReceiver<T> receiver);

	IMissionReceiver<T> RemoveHandler(Object key, IMissionReceiver<T> receiver);

	Tracing getTrace();
}
