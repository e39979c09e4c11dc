/*
 * Integer header under the LogicalPool name whose pool id accessors delegate to
 * SipcIntValueHeader, so setting the id also rewrites the text value.
 */
package kraken.sipc.header;

import java.io.Serializable;

import kraken.sipc.constant.SipcHeaderName;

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
		super(SipcHeaderName.LogicalPool);
	}
	public SipcLogicalPoolHeader(int logicalPoolId) {
		super(SipcHeaderName.LogicalPool, logicalPoolId);
	}
	public SipcLogicalPoolHeader(String headerValue) {
		super(SipcHeaderName.LogicalPool, headerValue);
	}
}
