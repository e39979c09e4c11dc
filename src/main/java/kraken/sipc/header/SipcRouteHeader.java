/*
 * Route header whose value is a host URI: each constructor passes the Route name to
 * SipcHostUriHeader, along with nothing, a protocol, host and port, or raw header text.
 */
package kraken.sipc.header;

import java.io.Serializable;

import kraken.sipc.constant.SipcHeaderName;

/**
* 标记路由 RU
*/
public class SipcRouteHeader extends SipcHostUriHeader implements Serializable
{
	private static final long serialVersionUID = 1L;


	public SipcRouteHeader()
	{
		super(SipcHeaderName.Route);
	}

	public SipcRouteHeader(String protocol, String host, int port)
	{
		super(SipcHeaderName.Route, protocol, host, port);
	}

	public SipcRouteHeader(String headerValue)
	{
		super(SipcHeaderName.Route, headerValue);
	}
}
