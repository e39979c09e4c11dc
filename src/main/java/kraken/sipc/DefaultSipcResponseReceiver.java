/*
 * Waits for the final response to one sent request: it is registered under the request's receiver
 * key and matches a response by Call-ID and CSeq number, and only status 200 passes.
 */
package kraken.sipc;

import java.util.Date;

import kraken.common.DefaultMissionReceiver;
import kraken.common.IReceiverContainer;
import kraken.common.UserManager;
import kraken.sipc.message.SipcRequest;
import kraken.sipc.message.SipcResponse;

public class DefaultSipcResponseReceiver<T> extends DefaultMissionReceiver<T> {
	SipcRequest originalReq;

	public DefaultSipcResponseReceiver(SipcRequest req, String transName,
			IReceiverContainer<T> container) {
		super(transName, SipcMessageKeyTool.getReceiverKeyName(req),
				container);
		originalReq = req;
	}

	@Override
	public boolean isMyDuty(T args) {
		if (!(args instanceof SipcResponse))
			return false;

		SipcResponse rsp = (SipcResponse) args;
		if (!SipcMessageKeyTool.isMatched(originalReq, (SipcResponse) args))
			return false;

		// provisional responses are recorded as their own transaction and not treated as final
		if (rsp.getStatusCode() < 200) {
			// Elapsed milliseconds since the inherited start time, divided by 1000 below (1500
			// becomes 1.5), recorded under the name with "_" and the code appended, such as
			// "_180".
			float duration = (new Date().getTime() - t.getStartTime().getTime());
			UserManager.getTransManager().CreateTransaction(
					new StringBuilder(String.valueOf(t.getName())).append("_").append(rsp.getStatusCode()).toString(),
					duration / 1000, true);
			// Returning false leaves this receiver waiting for the final response.
			return false;
		}

		return true;
	}

	@Override
	public boolean isTransactionPass(T args) {
		SipcResponse rsp = (SipcResponse) args;
		if (rsp.getStatusCode() == 200)
			return true;

		// For any code other than 200 the reason becomes "<code> <phrase>", e.g. "486 Busy Here".
		super.failedReason = new StringBuilder(String.valueOf(rsp.getStatusCode())).append(" ").append(rsp.getReasonPhrase()).toString();
		return false;
	}

	@Override
	public Object getRequest() {
		return originalReq;
	}
}
