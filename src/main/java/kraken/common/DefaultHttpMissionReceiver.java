/*
 * A one-time receiver for a single HTTP request, registered under the request's connection. It
 * accepts every message and passes on a 2xx status. On timeout it closes the connection.
 */
package kraken.common;

import kraken.conn.KrakenHttpRequest;
import kraken.conn.KrakenHttpResponse;
import kraken.utils.EventHandler;

public class DefaultHttpMissionReceiver<T>
		extends DefaultMissionReceiver<T> {
	/**
	 * Returned by getRequest so that tracing can log the request with its outcome.
	 */
	KrakenHttpRequest OriginalReq = null;

	public DefaultHttpMissionReceiver(final KrakenHttpRequest request, String transName,
			final IReceiverContainer<T> container) {
		super(transName, request.conn, container);
		this.OriginalReq = request;
		// This handler runs besides the base-class timeout handler, which removes the receiver and
		// reports failure.
		t.transactionIsTimeout.addEventHandler(new EventHandler<Object>() {
			public void process(Object sender, Object args) {
				request.conn.close();
			}	
		});
	}

	@Override
	public final boolean isMyDuty(T args) {
		return true;
	}

	public boolean isTransactionPass(T args) {
		KrakenHttpResponse rsp = (KrakenHttpResponse) args;
		int code = rsp.getStatus().getCode();
		// Only 200 to 299 pass. A 404 with phrase Not Found sets failedReason to "404 Not Found".
		if (code < 300 && code >= 200) {
			return true;
		} else {
			failedReason = rsp.getStatus().getCode() + " "
					+ rsp.getStatus().getReasonPhrase();
			return false;
		}
	}

	@Override
	public Object getRequest() {
		return OriginalReq;
	}
}
