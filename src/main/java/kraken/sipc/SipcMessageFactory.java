/*
 * Builds requests stamped with Call-ID and CSeq headers. Methods outside DynamicCallidMethods keep
 * one call id each and raise its CSeq by one per request. Dynamic methods take a new id from the
 * counter, with CSeq 1, every time.
 */
package kraken.sipc;

import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

import kraken.sipc.constant.SipcMethodName;
import kraken.sipc.header.SipcCSeqHeader;
import kraken.sipc.header.SipcCallIDHeader;
import kraken.sipc.message.SipcRequest;

public final class SipcMessageFactory {
	private HashMap<String, callidSeqPair> callidTree = new HashMap<String, callidSeqPair>(48);
	private static HashSet<String> DynamicCallidMethods  = new HashSet<String>(20);
	private AtomicInteger callidbase;
	
	static {
		DynamicCallidMethods.add(SipcMethodName.Service);
		DynamicCallidMethods.add(SipcMethodName.Invite);
		DynamicCallidMethods.add(SipcMethodName.Message);
		DynamicCallidMethods.add(SipcMethodName.Options);
	}
	
	public SipcMessageFactory() {
		callidbase = new AtomicInteger(0);
	}
	
	public void restore() {
		// Each method then gets a new call id on its next request; the counter is not reset, so
		// ids are not reused.
		callidTree.clear();
	}
	
	public synchronized SipcRequest createRequest(String method, String domain, String protocol) {
		SipcRequest req = new SipcRequest(method, domain, protocol);
		
		String callid;
		int seq;
		callidSeqPair pair = callidTree.get(method);
		if (pair == null) {
			// e.g. a first non-dynamic request gets "1" with CSeq 1, a second of that method "1"
			// with CSeq 2, and a dynamic one in between "2" with CSeq 1.
			callid = String.valueOf(callidbase.addAndGet(1));
			seq = 1;
			pair = new callidSeqPair(callid, seq);
			
			// methods in DynamicCallidMethods get a fresh call id on every request
			if (!DynamicCallidMethods.contains(method)) {
				synchronized(callidTree) {
					callidTree.put(method, pair);
				}
			}
		} else {
			callid = pair.callId;
			// Raised in place on the stored pair, under this method's lock.
			seq = ++pair.seq;
		}
		
		req.addHeader(new SipcCallIDHeader(callid));
		req.addHeader(new SipcCSeqHeader(seq, method));
		
		return req; 
	}
}
