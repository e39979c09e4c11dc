/*
 * Content-Length header that keeps its value as an int through the int-valued base. getLength and
 * setLength are aliases for the base int accessors. The header can be built empty, from a number,
 * or from text.
 */
package kraken.sipc.header;

import java.io.Serializable;

import kraken.sipc.constant.SipcHeaderName;

public class SipcContentLengthHeader extends SipcIntValueHeader implements Serializable
{
	/**
     * Get the length.
     * @return To int
     */
    public int getLength()
    {
        return getIntValue();
    }
    
    /**
     * Set the length of content.
     * @param length Content length.
     */
    public void setLength(int length)
    {
        setIntValue(length);
    }
	
	public SipcContentLengthHeader()
	{
		super(SipcHeaderName.ContentLength);
	}
	
	public SipcContentLengthHeader(int length)
	{
		super(SipcHeaderName.ContentLength, length);
	}
	
	public SipcContentLengthHeader(String headerValue)
	{
        super(SipcHeaderName.ContentLength, headerValue);
	}
	
	private static final long serialVersionUID = 1L;
}
