/*
 * Long-lived handler for incoming requests: it registers itself under the given key at
 * construction and accepts any SipcRequest. For each one it records a zero-duration transaction,
 * traces the request with its reply and calls passProcess, an empty hook for subclasses.
 */
package kraken.sipc;

import kraken.common.DefaultLongliveReceiver;
import kraken.common.IReceiverContainer;
import kraken.common.Transaction;
import kraken.common.UserManager;
import kraken.sipc.constant.SipcMethodName;
import kraken.sipc.message.SipcMessage;
import kraken.sipc.message.SipcRequest;
import kraken.sipc.message.SipcResponse;
import kraken.trace.Tracing;

public class SipcRequestLongliveReceiver<T extends SipcMessage> extends
		DefaultLongliveReceiver<T> {
	String TransName;
	Tracing trace;
	
	public SipcRequestLongliveReceiver(Object key, String TransName,
			IReceiverContainer<T> container) {
		this.TransName = TransName;
		this.trace = container.getTrace();
		container.addHandler(key, this);
	}

	@Override
	public boolean isMyDuty(SipcMessage req) {
		if (req instanceof SipcRequest)
			return true;
		return false;
	}

	@Override
	public final void process(Object sender, SipcMessage args) {
		SipcRequest req = (SipcRequest)args;
		
		Transaction t = UserManager.getTransManager().CreateTransaction(TransName, 0, true);
		SipcResponse rsp = null;
		// Benotify gets no response, so the trace and passProcess receive null for it; every other
		// method gets a 200 built from the request.
		if (!SipcMethodName.Benotify.equals(req.getMethod()))
			rsp = new SipcResponse(200, req);
		
		trace.info(t, req, rsp);
		passProcess(req, rsp);
	}

	public void passProcess(SipcRequest req, SipcResponse rsp) {
	}
}
