/*
 * Contact header whose value is a URI. It fixes the header name and passes either raw text or a
 * SipUri to the URI header base.
 */
package kraken.sipc.header;

import java.io.Serializable;

import kraken.sipc.constant.SipcHeaderName;
import kraken.sipc.util.SipUri;

/**
 * The SIP Contact header.
 */
public class SipcContactHeader extends SipcUriHeader implements Serializable
{
	protected SipcContactHeader(String headerValue)
	{
        super(SipcHeaderName.Contact, headerValue);
	}
	
	public SipcContactHeader()
	{
		super(SipcHeaderName.Contact);
	}
	
	public SipcContactHeader(SipUri uri)
	{
		super(SipcHeaderName.Contact, uri);
	}
	private static final long serialVersionUID = 1L;
}
