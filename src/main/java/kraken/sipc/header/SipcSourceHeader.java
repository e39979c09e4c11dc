package kraken.sipc.header;

import java.io.Serializable;

import kraken.sipc.util.SipUri;

/**
 * Source header named SO; its value is parsed into a SipUri by SipcUriHeader.
 */
public class SipcSourceHeader extends SipcUriHeader implements Serializable
{
	private static final long serialVersionUID = 1L;

	public SipcSourceHeader()
	{
		super("SO");
	}

	public SipcSourceHeader(SipUri uri)
	{
		super("SO", uri);
	}

	public SipcSourceHeader(String headerValue)
	{
		super("SO", headerValue);
	}
}
