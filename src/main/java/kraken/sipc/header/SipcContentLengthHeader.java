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
        // Reads this class's own field, not the superclass int value. The constructors never set
        // it, so it is 0 until setLength is called.
        return length;
    }
    
    /**
     * Set the length of content.
     * @param length Content length.
     */
    public void setLength(int length)
    {
        // Changes only the field; the header value text is not touched.
        this.length = length;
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
	
	private int length;
	private static final long serialVersionUID = 1L;
}
