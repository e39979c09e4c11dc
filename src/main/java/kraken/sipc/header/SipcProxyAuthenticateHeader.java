/*
 * Authentication header under the ProxyAuthenticate name, with all parsing and fields inherited
 * from SipcAuthHeader; the no-argument form is the one SipcHeader.create(name) uses.
 */
package kraken.sipc.header;

import java.io.Serializable;

import javax.management.OperationsException;

import kraken.sipc.constant.SipcHeaderName;

public class SipcProxyAuthenticateHeader extends SipcAuthHeader implements Serializable {
	private static final long serialVersionUID = 1L;

	protected SipcProxyAuthenticateHeader(String headerValue) {
		super(SipcHeaderName.ProxyAuthenticate, headerValue);
	}
	public SipcProxyAuthenticateHeader() throws OperationsException {
		super(SipcHeaderName.ProxyAuthenticate);
	}
}
