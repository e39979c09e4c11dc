/*
 * Event header that fixes the header name and is built empty or from text, leaving value handling
 * to the base.
 */
package kraken.sipc.header;

import java.io.Serializable;

import kraken.sipc.constant.SipcHeaderName;

public class SipcEventHeader extends SipcHeader implements Serializable
{
	public SipcEventHeader()
	{
		super(SipcHeaderName.Event);
	}
	
	public SipcEventHeader(String headerValue)
	{
        super(SipcHeaderName.Event, headerValue);
	}
	private static final long serialVersionUID = 1L;
}
