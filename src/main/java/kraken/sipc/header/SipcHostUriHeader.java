/*
 * Header whose value is a SIP URI, exposing the URI's protocol, host and port by reading them from
 * the parent SipcUriHeader's getUri().
 */
package kraken.sipc.header;

import java.io.Serializable;

import kraken.sipc.util.SipUri;

public class SipcHostUriHeader extends SipcUriHeader implements Serializable {
	private static final long serialVersionUID = 1L;

	protected boolean ForceNameAddrSpec = true;


	public String getProtocol() {
		return this.getUri().getProtocol();
	}

	public String getHost() {
		return this.getUri().getHost();
	}

	public int getPort() {
		return this.getUri().getPort();
	}


	protected SipcHostUriHeader(String headerName) {
		super(headerName);
	}
	protected SipcHostUriHeader(String headerName, String protocol, String host, int port) {
		super(headerName);

		// Builds the URI from protocol, host and port only; its other parts are empty.
		this.setUri(new SipUri("", protocol, "", host, port));
	}
	protected SipcHostUriHeader(String headerName, String headerValue) {
		super(headerName, headerValue);
	}
}
