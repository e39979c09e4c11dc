/*
 * Integer header under the MaxForwards name holding a hop count; getHops and setHops map onto the
 * inherited int, and setHops also renders it as text.
 */
package kraken.sipc.header;

import java.io.Serializable;

import kraken.sipc.constant.SipcHeaderName;

public class SipcMaxForwardsHeader extends SipcIntValueHeader implements Serializable {
	private static final long serialVersionUID = 1L;

	public int getHops() {
		return this.getIntValue();
	}
	public void setHops(int hops) {
		this.setIntValue(hops);
	}

	public SipcMaxForwardsHeader() {
		super(SipcHeaderName.MaxForwards);
	}

	public SipcMaxForwardsHeader(int hops) {
		super(SipcHeaderName.MaxForwards, hops);
	}

	public SipcMaxForwardsHeader(String headerValue) {
		super(SipcHeaderName.MaxForwards, headerValue);
	}
}
