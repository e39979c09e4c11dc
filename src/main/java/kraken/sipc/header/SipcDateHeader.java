package kraken.sipc.header;

import java.io.Serializable;
import java.util.Date;

import kraken.sipc.constant.SipcHeaderName;

public class SipcDateHeader extends SipcHeader implements Serializable
{
	/**
	 * A header read from text takes its date from the text as Date.parse reads it, e.g.
	 * "Thu, 17 Dec 2026 10:00:00 GMT".
	 */
	@SuppressWarnings("deprecation")
	public Date getDateValue()
	{
		if (dateValue == null && !getValue().isEmpty())
			dateValue = new Date(Date.parse(getValue()));
		return dateValue;
	}
	
	public void setDateValue(Date dateValue)
	{
        // The value must not be null, because toString is called on it. The header text takes the
        // Date.toString form.
        this.dateValue = dateValue;
        setValueThrough(this.dateValue.toString());
	}

	protected SipcDateHeader(String headerValue)
	{
        super(SipcHeaderName.Date, headerValue);
	}
	
	public SipcDateHeader()
	{
		super(SipcHeaderName.Date);
	}
	
	public SipcDateHeader(Date value)
	{
		super(SipcHeaderName.Date);
		// Throws NullPointerException when value is null.
		this.dateValue = value;
		this.setValueThrough(value.toString());
	}
	private Date dateValue;
	
	
	private static final long serialVersionUID = 1L;
}
