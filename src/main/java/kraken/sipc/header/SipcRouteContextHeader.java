/*
 * URI header under the RouteContext name that takes its URI text as the header value.
 */
package kraken.sipc.header;

import java.io.Serializable;

import kraken.sipc.constant.SipcHeaderName;

public class SipcRouteContextHeader extends SipcUriHeader implements Serializable {
	private static final long serialVersionUID = 1L;

	public SipcRouteContextHeader() {
		super(SipcHeaderName.RouteContext);
	}
	public SipcRouteContextHeader(String uri) {
		super(SipcHeaderName.RouteContext, uri);
	}
}
