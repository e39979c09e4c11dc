/*
 * Parses and writes a Via value of the form "protocol host:port". Incoming characters pass through
 * a small stage machine held in a transient FeedingState, which feedValueEn flushes and then drops
 * so the next value starts fresh. The setters and the three-argument constructor rebuild the value
 * text from the three fields through the private setValueThrough.
 */
package kraken.sipc.header;

import java.io.Serializable;

import kraken.sipc.constant.SipcHeaderName;
import kraken.sipc.util.ProtocolMode;
import kraken.sipc.util.StackUtility;
import kraken.sipc.util.StringCache;

/**
* Via 标记头 消息起航 V
*/
public class SipcViaHeader extends SipcHeader implements Serializable
{
	/**
	 * Stages run in this order; ProtocolProbe only skips leading whitespace before the protocol.
	 */
	private enum FeedingStage//转换阶段
	{
		ProtocolProbe,
		Protocol,
		Host,
		Port
	}

	/**
	 * Holds the current stage and the characters gathered for one parse; it lives only between the
	 * first feedValueIn and feedValueEn.
	 */
	private class FeedingState implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public FeedingStage Stage = FeedingStage.ProtocolProbe;
		public StringCache Content = new StringCache();
	}

	private transient FeedingState state;

	/**
	 * 协议
	 */
	private String protocol;

	public String getProtocol()
	{
		return protocol;
	}
	public void setProtocol(String p)
	{
		// A null protocol is stored as an empty string, and each setter rebuilds the value text at
		// once.
		this.protocol = StackUtility.internStr(p == null ? "" : p);
		setValueThrough();
	}

	/**
	 * SIP 地址 域名或者个ip地址
	 */
	private String host;

	public String getHost()
	{
		return host;
	}
	public void setHost(String h)
	{
		this.host = StackUtility.internStr(h == null ? "" : h);
		setValueThrough();
	}

	/**
	 * SIP 端口
	 */
	private int port;
	public int getPort()
	{
		return port;
	}
	public void setPort(int p)
	{
		this.port = p;
		setValueThrough();
	}


	private static final long serialVersionUID = 1L;


	public SipcViaHeader()
	{
		super(SipcHeaderName.Via);
	}

	public SipcViaHeader(String protocol, String host, int port)
	{
		super(SipcHeaderName.Via);

		this.protocol = StackUtility.internStr(protocol);
		this.host = StackUtility.internStr(host);
		this.port = port;

		setValueThrough();
	}

	public SipcViaHeader(String headerValue)
	{
		super(SipcHeaderName.Via, headerValue);
	}


	@Override
	protected void clearValue()
	{
		super.clearValue();

		// Port 0 also means "no port" when the text is rebuilt.
		protocol = "";
		host = "";
		port = 0;
	}

	@Override
	protected void feedValueIn(ProtocolMode proto, char c)
	{
		if (state == null) state = new FeedingState();

		switch (state.Stage)
		{
		case ProtocolProbe:
			if (!Character.isWhitespace(c))
			{
				state.Stage = FeedingStage.Protocol;
				state.Content.append(c);
			}
			break;

		case Protocol:
			// A single space ends the protocol, so "TCP example:80" gives protocol "TCP".
			if (c == ' ')
			{
				protocol = state.Content.fetchString();
				state.Content.unsettle();
				state.Stage = FeedingStage.Host;
			}
			else
			{
				state.Content.append(c);
			}
			break;

		case Host:
			// The first ':' ends the host; everything after it is read as port digits.
			if (c == ':')
			{
				host = state.Content.fetchString();
				state.Stage = FeedingStage.Port;
			}
			else
			{
				state.Content.append(c);
			}
			break;

		case Port:
			if (!Character.isWhitespace(c))
			{
				// Decimal accumulation: "80" gives 0*10+8 = 8, then 8*10+0 = 80.
				port = port * 10;
				port = port + (c - '0');
			}
			break;

		default:
			throw new IllegalStateException(new StringBuilder("invalid feeding stage: ").append(state.Stage).toString());
		}
	}

	@Override
	protected void feedValueEn(ProtocolMode proto)
	{
		if (state != null)
		{
			switch (state.Stage)
			{
			// Input with no space: all gathered text becomes the protocol and host stays as
			// cleared.
			case ProtocolProbe:
			case Protocol:
				/**
				 * 只有协议类型 无 HOST
				 */
				protocol = state.Content.fetchString();
				break;

			// Input with no colon: the remaining text is the host and the port stays 0.
			case Host:
				/**
				 * 有协议类型和域名 无端口
				 */
				host = state.Content.fetchString();
				break;

			case Port:
				break;

			default:
				throw new IllegalStateException(new StringBuilder("invalid feeding stage: ").append(state.Stage).toString());
			}

			// Dropping the state makes the next value begin again at ProtocolProbe.
			state = null;
		}
	}

	private void setValueThrough()
	{
		// A port below 1 is left out, giving "TCP example" rather than "TCP example:0".
		if (port < 1)
			setValueThrough(new StringBuilder(String.valueOf(protocol)).append(" ").append(host).toString());
		else
			setValueThrough(new StringBuilder(String.valueOf(protocol)).append(' ').append(host).append(':').append(port).toString());
	}
}
