/*
 * Response message whose start line is protocol, status code and reason phrase. The status code is
 * checked to be in [100, 700), and a missing phrase is taken from SipcReasonPhrase. Built from a
 * request, it takes the request's protocol and shares its From, To, Call-ID, CSeq, Record-Route
 * and Via header objects. The method is read from the CSeq header rather than kept in a field.
 */
package kraken.sipc.message;

import java.io.Serializable;
import java.util.List;

import kraken.sipc.constant.SipcHeaderName;
import kraken.sipc.constant.SipcProtocolName;
import kraken.sipc.header.SipcCSeqHeader;
import kraken.sipc.header.SipcCallIDHeader;
import kraken.sipc.header.SipcFromHeader;
import kraken.sipc.header.SipcHeader;
import kraken.sipc.header.SipcToHeader;
import kraken.sipc.util.ProtocolMode;
import kraken.sipc.util.SipcReasonPhrase;
import kraken.sipc.util.StringUtils;

public class SipcResponse extends SipcMessage implements Serializable
{
	private int statusCode;

	public int getStatusCode()
	{
		return statusCode;
	}

	public void setStatusCode(int statusCode)
	{
		// Accepts 100 through 699; for example 699 is stored and 700 throws.
		if (statusCode >= 100 && statusCode < 700)
		{
			this.statusCode = statusCode;
		}
		else
		{
			throw new IllegalArgumentException(String.format("StatusCode:%1$s out of range [100, 700) ", statusCode));
		}
	}

	private String reasonPhrase;

	public String getReasonPhrase()
	{
		return reasonPhrase;
	}

	public void setReasonPhrase(String reasonPhrase)
	{
		this.reasonPhrase = (reasonPhrase == null) ? "" : reasonPhrase;
	}
	
	/**
	 * get method from cseq
	 */
	public String getMethod(){
		SipcCSeqHeader c = getCSeq();
		if(c != null){
			return c.getMethod();
		}else{
			return "";
		}
	}
	
	public SipcResponse()
	{
		// Uses protocol SipcProtocolName.V2 and leaves statusCode at 0 until it is set.
		super(SipcProtocolName.V2);
		reasonPhrase = "";
	}
	
	public SipcResponse(String protocol, int statusCode, String reasonPhrase)
	{
		super(protocol);
		if (statusCode >= 100 && statusCode < 700)
		{
			this.statusCode = statusCode;
		}
		else
		{
			throw new IllegalArgumentException("statusCode:" + statusCode + " not in [100, 700)");
		}

		// A null or empty phrase is replaced by the standard phrase for the code.
		if (reasonPhrase == null || reasonPhrase.length() == 0)
		{
			this.reasonPhrase = SipcReasonPhrase.getReasonPhrase(statusCode);
		}
		else
		{
			this.reasonPhrase = reasonPhrase;
		}
	}

	public SipcResponse(int statusCode, SipcRequest req)
	{
		this(statusCode, SipcReasonPhrase.getReasonPhrase(statusCode), req);
	}
	
	public SipcResponse(int statusCode, String reasonPhrase, SipcRequest req)
	{
		this(req.getProtocol(), statusCode, reasonPhrase);
		
		if (statusCode < 100 || statusCode >= 700)
			throw new IllegalArgumentException("statusCode:" + statusCode + " not in [100, 700)");
		// Headers are appended in this order through getHeaders().add, not addHeader, so the
		// copied Record-Route and Via keep the request's order and follow From, To, Call-ID and
		// CSeq.
		SipcFromHeader from = req.getFrom();
		if (from != null)
		{
			// The same header object is now in both messages, so changing it in one changes the
			// other.
			getHeaders().add(from);
		}

		SipcToHeader to = req.getTo();
		if (to != null)
		{
			getHeaders().add(to);
		}

		SipcCallIDHeader callId = req.getCallID();
		if (callId != null)
		{
			getHeaders().add(req.getCallID());
		}

		SipcCSeqHeader cseq = req.getCSeq();
		if (cseq != null)
		{
			getHeaders().add(req.getCSeq());
		}

		List<SipcHeader> rrs = req.getHeaders(SipcHeaderName.RecordRoute);
		for (int i = 0; i < rrs.size(); i++)
		{
			getHeaders().add(rrs.get(i));
		}

		List<SipcHeader> vias = req.getHeaders(SipcHeaderName.Via);
		for (int i = 0; i < vias.size(); i++)
		{
			getHeaders().add((vias.get(i)));
		}
		
	}
	
	/**
	 * When setPhrase is true the phrase is replaced with the standard one for the new code; when
	 * false the old phrase stays.
	 */
	public void setStatusCode(int statusCode, boolean setPhrase)
	{
		this.statusCode = statusCode;
		if (setPhrase)
		{
			this.reasonPhrase = SipcReasonPhrase.getReasonPhrase(statusCode);
		}
	}

	@Override
	protected String startLineToString(ProtocolMode proto)
	{
		// SIP-C/2.0 200 OK
		if (StringUtils.isNullOrEmpty(reasonPhrase))
			reasonPhrase = SipcReasonPhrase.getReasonPhrase(statusCode);
		// An empty phrase has just been replaced with the standard one for the code and stored, so
		// getReasonPhrase returns it afterwards.
		return getProtocol() + " " + statusCode + " " + reasonPhrase;
	}
}
