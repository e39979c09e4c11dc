// Stand-in for the com.feinno RPC library, which no registry serves: how a call ended.
package com.feinno.rpc.channel;

public enum RpcReturnCode {
	OK, MethodNotFound, ServerFailed
}
