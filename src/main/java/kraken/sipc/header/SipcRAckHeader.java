/*
 * Header carrying a response number, a sequence number and a method name, written as "rsp seq
 * method". The base parser passes value characters to feedValueIn, a five-stage state machine with
 * its own private state, and feedValueEn then maps the method name into Sipc form. Each setter
 * rewrites the base text value, and getValue(proto) maps the method back out for the target
 * protocol.
 */
package kraken.sipc.header;

import java.io.Serializable;

import kraken.sipc.constant.SipcHeaderName;
import kraken.sipc.util.ProtocolMode;
import kraken.sipc.util.StackUtility;
import kraken.sipc.util.StringCache;
import kraken.sipc.util.StringCacheOption;

public class SipcRAckHeader extends SipcHeader implements Serializable {
	private static final long serialVersionUID = 1L;

	public int getResponseNumber() {
		return this.rspNum;
	}
	public void setResponseNumber(int num) {
		this.rspNum = num;

		this.setValueThrough();
	}

	public int getSequenceNumber() {
		return this.seqNum;
	}
	public void setSequenceNumber(int num) {
		this.seqNum = num;

		this.setValueThrough();
	}

	public String getMethod() {
		return this.method;
	}
	public void setMethod(String str) {
		this.method = StackUtility.internStr((str == null ? "" : str));

		this.setValueThrough();
	}


	public SipcRAckHeader() {
		super(SipcHeaderName.RAck);
	}
	public SipcRAckHeader(int rspNumber, int seqNumber, String method) {
		super(SipcHeaderName.RAck);

		this.rspNum = rspNumber;
		this.seqNum = seqNumber;
		this.method = method;

		this.setValueThrough();
	}
	public SipcRAckHeader(String headerValue) {
		super(SipcHeaderName.RAck, headerValue);
	}


	protected char ParameterBeginChar = 0;

	/**
	 * Runs at the start of every parse and in setValue, so numbers restart from zero instead of
	 * accumulating onto old digits.
	 */
	protected void clearValue() {
		super.clearValue();

		this.rspNum = 0;
		this.seqNum = 0;
		this.method = "";
	}
	/**
	 * For "12 5 INVITE", leading whitespace is skipped, '1' and '2' make rspNum 12, the space
	 * moves to the sequence, '5' makes seqNum 5, and the next space starts Method, where the rest
	 * is buffered. Only a space, not a tab, ends a number; other characters are taken as digits
	 * via c - '0'.
	 */
	protected void feedValueIn(ProtocolMode proto, char c) {
		if(this.state == null)
			this.state = new FeedingState();

		switch(this.state.Stage) {
			case RspNumProbe:
				if(!Character.isWhitespace(c)) {
					this.state.Stage = FeedingStage.RspNum;

					this.rspNum = c- '0';
				}
			break;
			case RspNum:
				if(c == ' ')
					this.state.Stage = FeedingStage.SeqNumProbe;
				else {
					this.rspNum *= 10;
					this.rspNum += c- '0';
				}
			break;
			case SeqNumProbe:
				if(!Character.isWhitespace(c)) {
					this.state.Stage = FeedingStage.SeqNum;

					this.seqNum = c- '0';
				}
			break;
			case SeqNum:
				if(c == ' ')
					this.state.Stage = FeedingStage.Method;
				else {
					this.seqNum *= 10;
					this.seqNum += c- '0';
				}
			break;
			case Method:
				this.state.Content.append(c);
			break;
			default:
				throw new IllegalStateException("invalid feeding stage: " + this.state.Stage);
		}
	}
	/**
	 * Input that ends before the Method stage leaves the method as cleared. Otherwise the buffered
	 * name is mapped from proto to its Sipc name, and the raw text is kept when no mapping comes
	 * back. Dropping the state lets the next parse begin at RspNumProbe.
	 */
	protected void feedValueEn(ProtocolMode proto) {
		if(this.state != null) {
			switch(this.state.Stage) {
				case RspNumProbe:
				case RspNum:
				case SeqNumProbe:
				case SeqNum:
				break;
				case Method:
					String m = this.state.Content.fetchString();

					this.method = StackUtility.mapMethodName(m, proto, ProtocolMode.Sipc);
					if(this.method == null || this.method.length() == 0)
						this.method = m;
				break;
				default:
					throw new IllegalStateException("invalid feeding stage: " + this.state.Stage);
			}

			this.state = null;
		}
	}

	private void setValueThrough() {
		this.setValueThrough(this.rspNum + " " + this.seqNum + " " + this.method);
	}
	/**
	 * Renders the same three fields, with the method mapped from Sipc to proto and falling back to
	 * the stored name when no mapping is returned.
	 */
	protected String getValue(ProtocolMode proto) {
		String m = StackUtility.mapMethodName(this.method, ProtocolMode.Sipc, proto);
		if(m == null || m.length() == 0)
			m = this.method;

		return this.rspNum + " " + this.seqNum + " " + m;
	}


	private transient FeedingState state;
	private int rspNum, seqNum;
	private String method;


	private static enum FeedingStage {
		RspNumProbe, RspNum, SeqNumProbe, SeqNum, Method
	}

	private class FeedingState implements Serializable {
		private static final long serialVersionUID = 1L;

		public FeedingStage Stage = FeedingStage.RspNumProbe;
		public StringCache Content = new StringCache(StringCacheOption.Uppercase);
	}
}
