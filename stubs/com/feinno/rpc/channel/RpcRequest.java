// Stand-in for the com.feinno RPC library, which no registry serves: a call of service.method, with
// numbered extension bodies beside its argument.
package com.feinno.rpc.channel;

import java.util.TreeMap;

public class RpcRequest extends RpcMessage<RpcRequestHeader> {
	private TreeMap<Integer, RpcBody> extensions = new TreeMap<Integer, RpcBody>();

	public RpcRequest() {
		super(new RpcRequestHeader());
	}

	public void putExtension(int id, RpcBody body) {
		extensions.put(id, body);
	}

	public TreeMap<Integer, RpcBody> getExtensions() {
		return extensions;
	}

	@Override
	public boolean isResponse() {
		return false;
	}

	@Override
	public String toString() {
		RpcRequestHeader h = getHeader();
		return String.format("RpcRequest seq=%d from=%s/%s to=%s.%s context=%s", h.getSequence(),
				h.getFromComputer(), h.getFromService(), h.getToService(), h.getToMethod(), h.getContextUri());
	}
}
