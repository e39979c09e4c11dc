/*
 * Sends one call to a fixed service, method and context, and passes the decoded reply to caller
 * callbacks. The public invoke fills the request header, body and context extension. The private
 * invoke then creates a response receiver tied to the request's sequence and the transfer's
 * receiver container, and only after that hands the request to the transfer. The receiver's
 * passProcess and failProcess forward to the caller's actions.
 */
package kraken.rpc;

import com.feinno.rpc.channel.RpcBody;
import com.feinno.rpc.channel.RpcMessage;
import com.feinno.rpc.channel.RpcRequest;
import com.feinno.rpc.channel.RpcResponseHeader;
import com.feinno.serialization.protobuf.types.ProtoString;
import com.feinno.util.Action;

import java.io.IOException;

import kraken.trace.Tracing;

public class RpcMethodProxy {
	public String serviceName;
	public String methodName;
	public String context;
	public Class<?> retClass;

	public RpcTcpTransfer transfer;

	public RpcMethodProxy(String serviceName, String methodName, String context,Class<?> retClass,RpcTcpTransfer transfer)
	{
		this.transfer = transfer;
		this.context = context;
		this.serviceName = serviceName;
		this.methodName = methodName;
		this.retClass = retClass;
	}

	/**
	 * The anonymous receiver is not kept in a field. retClass decides what passAction gets, which
	 * is null when retClass is null. failAction always gets null rather than the failure details.
	 */
	private void invoke(final RpcRequest req,final Class<?> reqArgsClass, final Action<Object> passAction, final Action<Object> failAction) {

		new RpcResponseReceiver<RpcMessage<RpcResponseHeader>>(req,serviceName + "_" + methodName,retClass,transfer.receiverContainer) {

			@Override
			public void passProcess(Object o) {
				if (passAction != null) {
					passAction.run(o);
				}
			}

			@Override
			public void failProcess(Object o, RpcMessage<RpcResponseHeader> args){
				super.failProcess(o, args);
				if (failAction != null) {
					failAction.run(null);
				}
			}

			@Override
			public Object getRequest() {
				try {
					// Used for trace output: the header text plus the body decoded back with the
					// argument's own class.
					return req.toString() + "\n\nArgs:\n" + req.getBody().decode(reqArgsClass);
				} catch (IOException e) {
					Tracing.Notice("decode error in RpcMethodProxy.");
					return "decode error in RpcMethodProxy.";
				}
			}
		};

		transfer.sendData(req);
	}

	/**
	 * arg must be non-null because its class is later used to decode the body for tracing. The
	 * context goes both into the header and into extension 1.
	 */
	public void invoke(Object arg, final Action<Object> passAction, final Action<Object> failAction)
	{
		RpcRequest req  = transfer.createRequest();

		req.getHeader().setContextUri(context);
		req.getHeader().setToService(serviceName);
		req.getHeader().setToMethod(methodName);
		req.setBody(new RpcBody(arg, false));
		req.putExtension(1, new RpcBody(
				new ProtoString(context), false));
		invoke(req, arg.getClass(), passAction, failAction);
	}

	public void invoke(Object arg, final Action<Object> passAction)
	{
		// Without a fail callback, a failure is only traced by the base receiver's failProcess.
		invoke(arg, passAction,null);
	}

}
