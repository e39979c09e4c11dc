/*
 * Derives string keys from messages. The receiver key is the method name, with "-" and the Event
 * value appended for Benotify. The match key joins the Call-ID and the CSeq number, e.g. "7-3", so
 * a response matches the request that shares both, whatever its method.
 */
package kraken.sipc;

import kraken.sipc.constant.SipcMethodName;
import kraken.sipc.header.SipcHeader;
import kraken.sipc.message.SipcMessage;
import kraken.sipc.message.SipcRequest;
import kraken.sipc.message.SipcResponse;

public final class SipcMessageKeyTool {
	public final static String getReceiverKeyName(SipcMessage msg) {
		String m = (msg instanceof SipcRequest) ? ((SipcRequest) msg)
				.getMethod() : ((SipcResponse) msg).getMethod();
		if (m.equals(SipcMethodName.Benotify)) {
			SipcHeader header = msg.getEvent();
			return new StringBuilder(m).append("-").append(header.getValue())
					.toString();
		}
		return m;
	}

	final static String getMatchKey(SipcMessage msg) {
		return new StringBuilder(String.valueOf(msg.getCallID().getValue())).append("-")
				.append(msg.getCSeq().getSequenceNumber()).toString();
	}

	public final static boolean isMatched(SipcMessage msg1, SipcMessage msg2) {
		return getMatchKey(msg1).equals(getMatchKey(msg2));
	}
}
