package kraken.sipc.header;

import java.io.Serializable;

/**
 * An integer "RS" header holding a sequence number. create() maps "RS" to this class.
 */
public class SipcRSeqHeader extends SipcIntValueHeader implements Serializable {
	private static final long serialVersionUID = 1L;

	public int getSequence() {
		return this.getIntValue();
	}
	public void setSequence(int seq) {
		this.setIntValue(seq);
	}


	public SipcRSeqHeader() {
		super("RS");
	}
	public SipcRSeqHeader(int sequence) {
		super("RS", sequence);
	}
	public SipcRSeqHeader(String headerValue) {
		super("RS", headerValue);
	}
}
