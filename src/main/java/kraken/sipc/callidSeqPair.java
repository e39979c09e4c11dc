/*
 * Mutable call id and CSeq counter that SipcMessageFactory keeps for each method.
 */
package kraken.sipc;

class callidSeqPair {
	String callId;
	int seq;
	callidSeqPair(String callid, int seq) {
		this.callId = callid;
		this.seq = seq;
	}
}
