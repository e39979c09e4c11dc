// Stand-in for the com.feinno RPC library, which no registry serves: the sequence a response answers
// and its return code.
package com.feinno.rpc.channel;

public class RpcResponseHeader {
	private int sequence;
	private RpcReturnCode returnCode;

	public RpcResponseHeader(int sequence, RpcReturnCode returnCode) {
		this.sequence = sequence;
		this.returnCode = returnCode;
	}

	public int getSequence() {
		return sequence;
	}

	public RpcReturnCode getReturnCode() {
		return returnCode;
	}
}
