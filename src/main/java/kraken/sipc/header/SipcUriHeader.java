/*
 * Base for headers whose value is one SipUri. Parsing streams value characters into a SipUri
 * created on the first character (feedValueIn), then finishes with feedValueEn, which moves any
 * tag parameter from the URI to the header. setUri instead stores a ready SipUri and its text at
 * once. getValue renders the URI back, in angle brackets when header parameters follow it.
 */
package kraken.sipc.header;

import java.io.Serializable;

import kraken.sipc.util.ProtocolMode;
import kraken.sipc.util.SipUri;

/**
* URI 类型标记头
*/
public class SipcUriHeader extends SipcHeader implements Serializable
{

	@Override
	protected boolean getParameterDefaultToValue() { return true; }

	/**
	 * Starting value of the name-addr flag handed to SipUri.toString in getValue.
	 */
	protected boolean ForceNameAddrSpec = false;

	private static final long serialVersionUID = 1L;

	private SipUri uriValue;

	public SipUri getUriValue()
	{
		return uriValue;
	}

	public void setUriValue(SipUri value)
	{
		setUri(value);
	}

	public SipUri getUri()
	{
		return uriValue;
	}

	public void setUri(SipUri uri)
	{
		// The header text is written before the URI is stored; a null URI gives an empty value
		// text and a null uriValue.
		setValueThrough(uri == null ? "" : uri.toString());
		uriValue = uri;
	}


	protected SipcUriHeader(String headerName)
	{
		super(headerName);
	}

	protected SipcUriHeader(String headerName, SipUri uri)
	{
		super(headerName);

		setUri(uri);
	}

	protected SipcUriHeader(String headerName, String headerValue)
	{
		super(headerName, headerValue);
	}


	@Override
	protected void clearValue()
	{
		super.clearValue();

		uriValue = null;
	}

	@Override
	protected void feedValueIn(ProtocolMode proto, char c)
	{
		// After clearValue the URI is null, so the first character of a new value creates a fresh
		// one.
		if (uriValue == null) uriValue = new SipUri();

		uriValue.feedIn(c);
	}

	@Override
	protected void feedValueEn(ProtocolMode proto)
	{
		if (uriValue != null)
		{
			uriValue.feedEn();

			// the tag belongs to the header, not to the URI
			String tag = uriValue.getParameter("tag");
			if (tag != null)
			{
				// The tag moves into the header parameters, which are written after the URI.
				getParameters().put("tag", tag);
				uriValue.getParameters().remove("tag");
			}
		}
	}

	@Override
	protected String getValue(ProtocolMode proto)
	{
		if (uriValue == null) return "";

		// A one-element array lets toString report back whether it already wrote the URI in
		// name-addr form.
		boolean[] nameAddrSpec = { ForceNameAddrSpec };

		if (!hasParameters()) return uriValue.toString(nameAddrSpec, null);

		String uri = uriValue.toString(nameAddrSpec, null);

		// Angle brackets are added only when toString left the URI bare, keeping the header
		// parameters apart from the URI's own.
		if (nameAddrSpec[0]) return uri; else return new StringBuilder("<").append(uri).append(">").toString();
	}

}
