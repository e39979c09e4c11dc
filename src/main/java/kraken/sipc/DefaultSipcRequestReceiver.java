/*
 * Base for receivers of incoming requests, which cannot fail: isTransactionPass is final and
 * always true, and failedReason is set to fixed text.
 */
package kraken.sipc;

import kraken.common.DefaultMissionReceiver;
import kraken.common.IReceiverContainer;

public abstract class DefaultSipcRequestReceiver<T> extends
		DefaultMissionReceiver<T> {
	Object originalReq = null;

	public DefaultSipcRequestReceiver(String keyName, String transName,
			IReceiverContainer<T> container) {
		// The parent takes transName before keyName, the reverse of this constructor's parameter
		// order.
		super(transName, keyName, container);
		super.failedReason = "Coming req never fail";
	}
	
	public DefaultSipcRequestReceiver(Object request, String keyName, String transName,
			IReceiverContainer<T> container) {
		this(keyName, transName, container);
		originalReq = request;
	}

	@Override
	public final boolean isTransactionPass(T args) {
		return true;
	}

	@Override
	public Object getRequest() {
		// Without a stored request, getRequest returns a fixed label in place of a description.
		if (originalReq == null)
			return "this is RequestReceiver";
		
		return new StringBuilder("this is original request:").append(originalReq.toString()).toString();
	}
}
