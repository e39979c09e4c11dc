/*
 * From header whose value is a URI. The constructors fix the header name and build it empty, from
 * a SipUri, or from raw text through the URI header base.
 */
package kraken.sipc.header;

import java.io.Serializable;

import kraken.sipc.constant.SipcHeaderName;
import kraken.sipc.util.SipUri;

/**
 * The SIP From header.
 */
public class SipcFromHeader extends SipcUriHeader implements Serializable
{
	public SipcFromHeader()
	{
        super(SipcHeaderName.From);
	}
	
	public SipcFromHeader(SipUri uri)
	{
        super(SipcHeaderName.From, uri);
	}
	
    public SipcFromHeader(String headerValue)
    {
        super(SipcHeaderName.From, headerValue);
    }
    private static final long serialVersionUID = 1L;
}
