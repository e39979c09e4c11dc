/*
 * Source header holding a SipUri: each constructor hands the Source name to SipcUriHeader, with no
 * value, a SipUri, or raw header text.
 */
package kraken.sipc.header;

import java.io.Serializable;

import kraken.sipc.constant.SipcHeaderName;
import kraken.sipc.util.SipUri;

public class SipcSourceHeader extends SipcUriHeader implements Serializable
{
	private static final long serialVersionUID = 1L;

	public SipcSourceHeader()
	{
		super(SipcHeaderName.Source);
	}

	public SipcSourceHeader(SipUri uri)
	{
		super(SipcHeaderName.Source, uri);
	}

	public SipcSourceHeader(String headerValue)
	{
		super(SipcHeaderName.Source, headerValue);
	}
}
