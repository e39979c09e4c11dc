// Stand-in for the com.feinno RPC library, which no registry serves: the answer to one request.
package com.feinno.rpc.channel;

public class RpcResponse extends RpcMessage<RpcResponseHeader> {

	public RpcResponse(int sequence, RpcReturnCode returnCode, RpcBody body) {
		super(new RpcResponseHeader(sequence, returnCode));
		setBody(body);
	}

	public RpcReturnCode getReturnCode() {
		return getHeader().getReturnCode();
	}

	@Override
	public boolean isResponse() {
		return true;
	}

	@Override
	public String toString() {
		return "RpcResponse seq=" + getHeader().getSequence() + " " + getReturnCode();
	}
}
