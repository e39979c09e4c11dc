/*
 * Handles the reply to one RPC request. It accepts only response messages, treats any return code
 * other than OK as failure, and decodes the body into the expected return type on success or into
 * a Throwable on failure. Subclasses override passProcess(Object) to get the decoded value. T is
 * cast to RpcResponse, so it must really be a response message.
 */
package kraken.rpc;

import com.feinno.rpc.channel.RpcBody;
import com.feinno.rpc.channel.RpcMessage;
import com.feinno.rpc.channel.RpcRequest;
import com.feinno.rpc.channel.RpcResponse;
import com.feinno.rpc.channel.RpcResponseHeader;
import com.feinno.rpc.channel.RpcReturnCode;

import java.io.IOException;

import kraken.common.DefaultMissionReceiver;
import kraken.common.IReceiverContainer;
import kraken.trace.Tracing;

public class RpcResponseReceiver<T> extends DefaultMissionReceiver<T>
{
	protected RpcRequest request;
	protected Class<?> retClazz;
	private Tracing trace;
	public RpcResponseReceiver(RpcRequest req, String transName,Class<?> retClazz,
			IReceiverContainer<T> container)
	{
		super(transName, req.getHeader().getSequence(),container);
		request = req;
		this.retClazz = retClazz;
		trace = container.getTrace();
	}

	@Override
	public boolean isMyDuty(T args) {
		RpcMessage<RpcResponseHeader> msg = (RpcMessage<RpcResponseHeader>)args;
		return msg.isResponse();
	}

	@Override
	public boolean isTransactionPass(T args) {
		RpcResponse rsp = (RpcResponse)args;
		// The return code's name becomes failedReason, e.g. for a timeout-style code rather than
		// OK.
		if(rsp.getReturnCode() != RpcReturnCode.OK)
		{
			failedReason = rsp.getReturnCode().toString();
			return false;
		}
		return true;
	}

	@Override
	public void passProcess(Object sender, T args) {
		RpcResponse rsp = (RpcResponse)args;
		RpcBody body = rsp.getBody();
		Object valueObject = null;
		try {
			// A null return class or a missing body yields null rather than an error, so
			// passProcess(Object) still runs. Only a decode failure skips it, and that failure is
			// traced.
			if(retClazz == null)
				valueObject = null;
			else if(body == null)
				valueObject = null;
			else
				valueObject = body.decode(retClazz);
			passProcess(valueObject);
		} catch (IOException e) {
			trace.error(e);
		}
	}

	/**
	 * Empty hook for subclasses; it receives the decoded return value or null.
	 */
	public void passProcess(Object value)
	{

	}
	@Override
	public void failProcess(Object sender, T args)
	{
		// Null args are ignored and nothing is traced.
		if(args == null)
		{
			return;
		}
		RpcResponse rsp = (RpcResponse)args;
		Throwable t = null;
		try {
			RpcBody body = rsp.getBody();
			if(body != null)
			{
				// The error body is decoded as a Throwable and traced. If decoding fails, the
				// IOException is traced instead.
				t = body.decode(Throwable.class);
				trace.error(t);
			}
		} catch (IOException e) {
			trace.error(e);
		}
	}

	@Override
	public Object getRequest()
	{
		return request;
	}
}
