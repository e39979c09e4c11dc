package kraken.sipc.header;

import java.io.Serializable;

/**
 * An integer "MF" header holding a hop count. create() maps "MF" to this class.
 */
public class SipcMaxForwardsHeader extends SipcIntValueHeader implements Serializable {
	private static final long serialVersionUID = 1L;

	public int getHops() {
		return this.getIntValue();
	}
	public void setHops(int hops) {
		this.setIntValue(hops);
	}

	public SipcMaxForwardsHeader() {
		super("MF");
	}

	public SipcMaxForwardsHeader(int hops) {
		super("MF", hops);
	}

	public SipcMaxForwardsHeader(String headerValue) {
		super("MF", headerValue);
	}
}
