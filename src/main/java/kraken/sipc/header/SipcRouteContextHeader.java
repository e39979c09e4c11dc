package kraken.sipc.header;

import java.io.Serializable;

/**
 * The "RC" URI header. create() maps "RC" to this class.
 */
public class SipcRouteContextHeader extends SipcUriHeader implements Serializable {
	private static final long serialVersionUID = 1L;

	public SipcRouteContextHeader() {
		super("RC");
	}
	public SipcRouteContextHeader(String uri) {
		super("RC", uri);
	}
}
