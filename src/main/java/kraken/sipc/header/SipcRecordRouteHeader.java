/*
 * Host URI header under the RecordRoute name that can be built from parsed text or from protocol,
 * host and port.
 */
package kraken.sipc.header;

import java.io.Serializable;

import kraken.sipc.constant.SipcHeaderName;

public class SipcRecordRouteHeader extends SipcHostUriHeader implements Serializable {
	private static final long serialVersionUID = 1L;

	public SipcRecordRouteHeader() {
		super(SipcHeaderName.RecordRoute);
	}
	public SipcRecordRouteHeader(String protocol, String host, int port) {
		super(SipcHeaderName.RecordRoute, protocol, host, port);
	}
	public SipcRecordRouteHeader(String headerValue) {
		super(SipcHeaderName.RecordRoute, headerValue);
	}
}
