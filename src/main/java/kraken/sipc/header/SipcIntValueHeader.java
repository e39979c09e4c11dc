/*
 * Header whose value is a single integer, kept both as an int and as text. setIntValue and the int
 * constructor write both, while parsing builds the int through feedValueIn.
 */
package kraken.sipc.header;

import java.io.Serializable;

import kraken.sipc.util.ProtocolMode;

public class SipcIntValueHeader extends SipcHeader implements Serializable {
	private static final long serialVersionUID = 1L;

	public int getIntValue() {
		return this.intValue;
	}
	public void setIntValue(int v) {
		this.intValue = v;

		this.setValueThrough(String.valueOf(v));
	}


	protected SipcIntValueHeader(String headerName) {
		super(headerName);
	}
	protected SipcIntValueHeader() {
	}
	protected SipcIntValueHeader(String headerName, int value) {
		super(headerName);

		this.intValue = value;

		this.setValueThrough(String.valueOf(value));
	}
	protected SipcIntValueHeader(String headerName, String headerValue) {
		super(headerName, headerValue);
	}


	protected void clearValue() {
		super.clearValue();

		this.intValue = 0;
	}
	/**
	 * Builds the number one digit at a time and skips whitespace, so " 4 2" gives 4 and then 42.
	 * Every other character is taken as a digit via c - '0', and very large inputs wrap on int
	 * overflow.
	 */
	protected void feedValueIn(ProtocolMode proto, char c) {
		if(!Character.isWhitespace(c)) {
			this.intValue *= 10;
			this.intValue += c- '0';
		}
	}


	private int intValue;
}
