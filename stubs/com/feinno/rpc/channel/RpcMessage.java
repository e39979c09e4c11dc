// Stand-in for the com.feinno RPC library, which no registry serves: a header and a body.
package com.feinno.rpc.channel;

public abstract class RpcMessage<H> {
	private H header;
	private RpcBody body;

	protected RpcMessage(H header) {
		this.header = header;
	}

	public H getHeader() {
		return header;
	}

	public RpcBody getBody() {
		return body;
	}

	public void setBody(RpcBody body) {
		this.body = body;
	}

	public abstract boolean isResponse();
}
