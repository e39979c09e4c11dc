/*
 * Authentication header under the ProxyAuthorization name, with all parsing and fields inherited
 * from SipcAuthHeader; both constructors only supply the name.
 */
package kraken.sipc.header;

import java.io.Serializable;

import javax.management.OperationsException;

import kraken.sipc.constant.SipcHeaderName;

public class SipcProxyAuthorizationHeader extends SipcAuthHeader implements Serializable {
	private static final long serialVersionUID = 1L;

	public SipcProxyAuthorizationHeader() throws OperationsException {
		super(SipcHeaderName.ProxyAuthorization);
	}
	public SipcProxyAuthorizationHeader(String headerValue) {
		super(SipcHeaderName.ProxyAuthorization, headerValue);
	}
}
