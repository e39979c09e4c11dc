package kraken.sipc.header;

import java.io.Serializable;

/**
 * The "RR" host-URI header. create() maps "RR" to this class.
 */
public class SipcRecordRouteHeader extends SipcHostUriHeader implements Serializable {
	private static final long serialVersionUID = 1L;

	public SipcRecordRouteHeader() {
		super("RR");
	}
	public SipcRecordRouteHeader(String protocol, String host, int port) {
		super("RR", protocol, host, port);
	}
	public SipcRecordRouteHeader(String headerValue) {
		super("RR", headerValue);
	}
}
