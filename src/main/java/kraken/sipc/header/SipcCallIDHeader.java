/*
 * Call-ID header with no parsing of its own; it fixes the header name and leaves value handling to
 * the base header.
 */
package kraken.sipc.header;

import java.io.Serializable;

import kraken.sipc.constant.SipcHeaderName;

public class SipcCallIDHeader extends SipcHeader implements Serializable
{
	public SipcCallIDHeader(String headerValue)
	{
        super(SipcHeaderName.CallID, headerValue);
	}
	
	public SipcCallIDHeader()
	{
		super(SipcHeaderName.CallID);
	}
	private static final long serialVersionUID = 1L;
}
