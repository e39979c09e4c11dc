// Stand-in for the com.feinno RPC library, which no registry serves: who sends a request, to which
// service and method, under which sequence number.
package com.feinno.rpc.channel;

public class RpcRequestHeader {
	private String fromComputer;
	private String fromService;
	private int sequence;
	private String contextUri;
	private String toService;
	private String toMethod;

	public String getFromComputer() {
		return fromComputer;
	}

	public void setFromComputer(String fromComputer) {
		this.fromComputer = fromComputer;
	}

	public String getFromService() {
		return fromService;
	}

	public void setFromService(String fromService) {
		this.fromService = fromService;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public String getContextUri() {
		return contextUri;
	}

	public void setContextUri(String contextUri) {
		this.contextUri = contextUri;
	}

	public String getToService() {
		return toService;
	}

	public void setToService(String toService) {
		this.toService = toService;
	}

	public String getToMethod() {
		return toMethod;
	}

	public void setToMethod(String toMethod) {
		this.toMethod = toMethod;
	}
}
