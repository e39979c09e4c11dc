package kraken.sipc.header;

import java.io.Serializable;

/**
 * An integer header named "PI". create() has no case for "PI", so a parsed one comes back as a
 * plain SipcHeader.
 */
@Deprecated
public class SipcLogicalPoolHeader extends SipcIntValueHeader implements Serializable {
	private static final long serialVersionUID = 1L;

	public int getLogicalPoolId() {
		return this.getIntValue();
	}
	public void setLogicalPoolId(int pool) {
		this.setIntValue(pool);
	}


	public SipcLogicalPoolHeader() {
		super("PI");
	}
	public SipcLogicalPoolHeader(int logicalPoolId) {
		super("PI", logicalPoolId);
	}
	public SipcLogicalPoolHeader(String headerValue) {
		super("PI", headerValue);
	}
}
