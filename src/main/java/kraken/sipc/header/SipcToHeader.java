package kraken.sipc.header;

import java.io.Serializable;

import kraken.sipc.util.SipUri;

/**
 * To header named T; URI parsing and tag handling come from SipcUriHeader.
 */
public class SipcToHeader extends SipcUriHeader implements Serializable
{
	private static final long serialVersionUID = 1L;

	public SipcToHeader()
	{
		super("T");
	}

	public SipcToHeader(SipUri uri)
	{
		super("T", uri);
	}

	public SipcToHeader(String headerValue)
	{
		super("T", headerValue);
	}
}
