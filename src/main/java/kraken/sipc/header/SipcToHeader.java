/*
 * To header holding a SipUri: the constructors give SipcUriHeader the To name and either no value,
 * a SipUri, or raw header text.
 */
package kraken.sipc.header;

import java.io.Serializable;

import kraken.sipc.constant.SipcHeaderName;
import kraken.sipc.util.SipUri;

public class SipcToHeader extends SipcUriHeader implements Serializable
{
	private static final long serialVersionUID = 1L;

	public SipcToHeader()
	{
		super(SipcHeaderName.To);
	}

	public SipcToHeader(SipUri uri)
	{
		super(SipcHeaderName.To, uri);
	}

	public SipcToHeader(String headerValue)
	{
		super(SipcHeaderName.To, headerValue);
	}
}
