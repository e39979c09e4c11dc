/*
 * Integer header under the RSeq name whose sequence accessors delegate to SipcIntValueHeader, so
 * setting the sequence also rewrites the text value.
 */
package kraken.sipc.header;

import java.io.Serializable;

import kraken.sipc.constant.SipcHeaderName;

public class SipcRSeqHeader extends SipcIntValueHeader implements Serializable {
	private static final long serialVersionUID = 1L;

	public int getSequence() {
		return this.getIntValue();
	}
	public void setSequence(int seq) {
		this.setIntValue(seq);
	}


	public SipcRSeqHeader() {
		super(SipcHeaderName.RSeq);
	}
	public SipcRSeqHeader(int sequence) {
		super(SipcHeaderName.RSeq, sequence);
	}
	public SipcRSeqHeader(String headerValue) {
		super(SipcHeaderName.RSeq, headerValue);
	}
}
