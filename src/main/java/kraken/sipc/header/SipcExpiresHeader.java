package kraken.sipc.header;

import java.io.Serializable;

import kraken.sipc.constant.SipcHeaderName;

public class SipcExpiresHeader extends SipcIntValueHeader implements Serializable
{
	/**
	 * The seconds are kept as the superclass int value, so get and set stay consistent with the
	 * constructors.
	 */
	public int getSeconds()
	{
		return getIntValue();
	}
	
	public void setSeconds(int s)
	{
		setIntValue(s);
	}
	
	public SipcExpiresHeader()
	{
		super(SipcHeaderName.Expires);
	}
	
	public SipcExpiresHeader(int seconds)
	{
		super(SipcHeaderName.Expires, seconds);
	}
	
	public SipcExpiresHeader(String headerValue)
	{
        super(SipcHeaderName.Expires, headerValue);
	}
	private static final long serialVersionUID = 1L;
}
