/*
 * Request message whose start line is the method, URI and protocol separated by spaces, with the
 * method name translated from Sipc naming into the output protocol mode.
 */
package kraken.sipc.message;

import java.io.Serializable;

import kraken.sipc.util.ProtocolMode;
import kraken.sipc.util.StackUtility;
import kraken.sipc.util.StringUtils;

public class SipcRequest extends SipcMessage implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String method;

	public String getMethod()
	{
		return method;
	}

	public void setMethod(String method)
	{
		if (method != null)
			this.method = method;
		else
			this.method = "";
	}

	private String uri;

	public String getUri()
	{
		return uri;
	}

	public void setUri(String uri)
	{
		if (uri != null)
			this.uri = uri;
		else
			this.uri = "";
	}
	
	public SipcRequest()
	{
		super();
		method = "";
		uri = "";
	}
	
	public SipcRequest(String method, String uri, String protocol)
	{
		super(protocol);
		// This constructor rejects null or empty method and URI, while the setters and the default
		// constructor allow empty strings.
		if (StringUtils.isNullOrEmpty(method))
			throw new IllegalArgumentException("method is null");
		if (StringUtils.isNullOrEmpty(uri))
			throw new IllegalArgumentException("uri is null");
		
		this.method = method;
		this.uri = uri;
	}

	@Override
	protected String startLineToString(ProtocolMode proto)
	{
		String method = StackUtility.mapMethodName(this.method, ProtocolMode.Sipc, proto);
		// If the mapping gives null or empty, the stored name is written unchanged.
		if (StringUtils.isNullOrEmpty(method))
			method = this.method;
		return method + " " + uri + " " + getProtocol();
	}
}
