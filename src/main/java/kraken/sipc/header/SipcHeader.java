/*
 * Models one header line as a name, a value string and an optional map of named parameters, and
 * parses raw header text into those parts one character at a time. parse calls feedIn for every
 * character and then feedEn. feedIn splits the value from the parameters at the first unquoted,
 * unbracketed parameter separator, and it passes each value character to the feedValueIn hook so a
 * subclass can decode a typed value while this class keeps the text. The two create methods pick a
 * subclass by header name, and getParameterizedValue and toString rebuild header text from the
 * stored value and parameters.
 */
package kraken.sipc.header;

import java.io.Serializable;
import java.util.Hashtable;

import javax.management.OperationsException;

import kraken.sipc.constant.SipcHeaderName;
import kraken.sipc.util.ProtocolMode;
import kraken.sipc.util.StackUtility;
import kraken.sipc.util.StringCache;

public class SipcHeader implements Serializable {
	private static final long serialVersionUID = -7013091841364453721L;

	/**
	 * Separator and quoting settings read by the parser and by getParameterizedValue; a
	 * ParameterBeginChar of character zero makes getParameterizedValue return the bare value.
	 */
	protected boolean ParameterDefaultToValue = false;
	protected char ParameterBeginChar = ';';
	protected char ParameterNextChar = ';';
	protected char ParameterValueChar = '=';
	protected boolean ParameterValueQuot = false;

	public String getName() {
		return this.headerName;
	}

	public String getValue() {
		return this.value;
	}
	/**
	 * Clears the value, streams each character of str into the feedValueIn hook and closes with
	 * feedValueEn so a subclass recomputes its typed fields, then stores str itself as the text
	 * value. Parameters are left as they were, and a null str still resets the typed fields
	 * through clearValue.
	 */
	public void setValue(String str) throws OperationsException {
		this.clearValue();

		if(str != null) {
			for(int i = 0; i < str.length(); i++)
				this.feedValueIn(ProtocolMode.Sipc, str.charAt(i));

			this.feedValueEn(ProtocolMode.Sipc);
		}

		this.setValueThrough(str);
	}

	/**
	 * False both when no map has been created yet and when it is empty.
	 */
	public boolean hasParameters() {
		if(this.parameters != null && this.parameters.size() > 0)
			return true;

		return false;
	}

	/**
	 * Creates the map on first use, so callers can put entries into the returned table directly,
	 * and getParameterizedValue later writes out that same table.
	 */
	public Hashtable<String, String> getParameters() {
		if(this.parameters == null)
			this.parameters = new Hashtable<String, String>();

		return this.parameters;
	}
	/**
	 * Returns null both for an absent parameter and when no parameters exist; a valueless
	 * parameter such as lr in "x;lr" yields an empty string, not null.
	 */
	public String getValue(String name) {
		if(this.parameters == null)
			return null;

		return this.parameters.get(name);
	}
	/**
	 * Hashtable rejects a null name or value with NullPointerException.
	 */
	public void setValue(String name, String value) {
		if(this.parameters == null)
			this.parameters = new Hashtable<String, String>();

		this.parameters.put(name, value);
	}


	protected SipcHeader() {
	}

	/**
	 * Null and empty names both throw NullPointerException; this constructor interns the name
	 * through StackUtility.
	 */
	protected SipcHeader(String headerName) {
		if(headerName == null || headerName.equals(""))
			throw new NullPointerException("headerName");

		this.headerName = StackUtility.internStr(headerName);
	}
	/**
	 * Parses headerValue at once, which runs a subclass's overridden feedValueIn and feedValueEn
	 * hooks before that subclass's own field initializers have run.
	 */
	protected SipcHeader(String headerName, String headerValue) {
		if(headerName == null || headerName.equals(""))
			throw new NullPointerException("headerName");
		if(headerValue == null || headerValue.equals(""))
			throw new NullPointerException("headerValue");

		this.headerName = headerName;
		this.parse(headerValue);
	}

	/**
	 * Compares headerName with equals, so the case must match a constant exactly; any other name
	 * yields a plain SipcHeader holding only text and parameters. Null or empty arguments throw
	 * NullPointerException.
	 */
	public static SipcHeader create(String headerName, String headerValue) {
		if(headerName == null || headerName.equals(""))
			throw new NullPointerException("headerName");
		if(headerValue == null || headerValue.equals(""))
			throw new NullPointerException("headerValue");

		if(headerName.equals(SipcHeaderName.Authorization))
			return new SipcAuthorizationHeader(headerValue);
		else if(headerName.equals(SipcHeaderName.Contact))
			return new SipcContactHeader(headerValue);
		else if(headerName.equals(SipcHeaderName.CallID))
			return new SipcCallIDHeader(headerValue);
		else if(headerName.equals(SipcHeaderName.ContentLength))
			return new SipcContentLengthHeader(headerValue);
		else if(headerName.equals(SipcHeaderName.CSeq))
			return new SipcCSeqHeader(headerValue);
		else if(headerName.equals(SipcHeaderName.Date))
			return new SipcDateHeader(headerValue);
		else if(headerName.equals(SipcHeaderName.Expires))
			return new SipcExpiresHeader(headerValue);
		else if(headerName.equals(SipcHeaderName.From))
			return new SipcFromHeader(headerValue);
		else if(headerName.equals(SipcHeaderName.MaxForwards))
			return new SipcMaxForwardsHeader(headerValue);
		else if(headerName.equals(SipcHeaderName.ProxyAuthorization))
			return new SipcProxyAuthorizationHeader(headerValue);
		else if(headerName.equals(SipcHeaderName.ProxyAuthenticate))
			return new SipcProxyAuthenticateHeader(headerValue);
		else if(headerName.equals(SipcHeaderName.RAck))
			return new SipcRAckHeader(headerValue);
		else if(headerName.equals(SipcHeaderName.RecordRoute))
			return new SipcRecordRouteHeader(headerValue);
		else if(headerName.equals(SipcHeaderName.Route))
			return new SipcRouteHeader(headerValue);
		else if(headerName.equals(SipcHeaderName.RouteContext))
			return new SipcRouteContextHeader(headerValue);
		else if(headerName.equals(SipcHeaderName.RSeq))
			return new SipcRSeqHeader(headerValue);
		else if(headerName.equals(SipcHeaderName.Source))
			return new SipcSourceHeader(headerValue);
		else if(headerName.equals(SipcHeaderName.To))
			return new SipcToHeader(headerValue);
		else if(headerName.equals(SipcHeaderName.Via))
			return new SipcViaHeader(headerValue);
		else if(headerName.equals(SipcHeaderName.WWWAuthenticate))
			return new SipcWWWAuthenticateHeader(headerValue);
		else
			return new SipcHeader(headerName, headerValue);
	}
	/**
	 * Package-private variant that builds an empty header of the matching type, to be filled by
	 * feeding later; the name is interned first. It declares OperationsException because some
	 * subclass constructors it calls declare it.
	 */
	static SipcHeader create(String headerName) throws OperationsException {
		headerName = StackUtility.internStr(headerName);

		if(headerName.equals(SipcHeaderName.Authorization))
			return new SipcAuthorizationHeader();
		else if(headerName.equals(SipcHeaderName.Contact))
			return new SipcContactHeader();
		else if(headerName.equals(SipcHeaderName.CallID))
			return new SipcCallIDHeader();
		else if(headerName.equals(SipcHeaderName.ContentLength))
			return new SipcContentLengthHeader();
		else if(headerName.equals(SipcHeaderName.CSeq))
			return new SipcCSeqHeader();
		else if(headerName.equals(SipcHeaderName.Date))
			return new SipcDateHeader();
		else if(headerName.equals(SipcHeaderName.Expires))
			return new SipcExpiresHeader();
		else if(headerName.equals(SipcHeaderName.From))
			return new SipcFromHeader();
		else if(headerName.equals(SipcHeaderName.MaxForwards))
			return new SipcMaxForwardsHeader();
		else if(headerName.equals(SipcHeaderName.ProxyAuthorization))
			return new SipcProxyAuthorizationHeader();
		else if(headerName.equals(SipcHeaderName.ProxyAuthenticate))
			return new SipcProxyAuthenticateHeader();
		else if(headerName.equals(SipcHeaderName.RAck))
			return new SipcRAckHeader();
		else if(headerName.equals(SipcHeaderName.RecordRoute))
			return new SipcRecordRouteHeader();
		else if(headerName.equals(SipcHeaderName.Route))
			return new SipcRouteHeader();
		else if(headerName.equals(SipcHeaderName.RouteContext))
			return new SipcRouteContextHeader();
		else if(headerName.equals(SipcHeaderName.RSeq))
			return new SipcRSeqHeader();
		else if(headerName.equals(SipcHeaderName.Source))
			return new SipcSourceHeader();
		else if(headerName.equals(SipcHeaderName.To))
			return new SipcToHeader();
		else if(headerName.equals(SipcHeaderName.Via))
			return new SipcViaHeader();
		else if(headerName.equals(SipcHeaderName.WWWAuthenticate))
			return new SipcWWWAuthenticateHeader();
		else
			return new SipcHeader(headerName);
	}

	/**
	 * Feeds every character, then feedEn flushes the last token and drops the parse state so the
	 * next parse starts fresh. An empty string feeds nothing and leaves the header unchanged; a
	 * null value throws NullPointerException from value.length().
	 */
	public void parse(String value) {
		for(int i = 0; i < value.length(); i++)
			this.feedIn(ProtocolMode.Sipc, value.charAt(i));

		this.feedEn(ProtocolMode.Sipc);
	}

	/**
	 * Resets the text value, the subclass's typed fields through clearValue, and the parameters;
	 * feedIn calls it when a new parse begins.
	 */
	protected void clear() {
		this.clearValue();

		if(this.parameters != null)
			this.parameters.clear();
	}

	protected boolean getParameterDefaultToValue() {
		return false;
	}

	/**
	 * Three-stage state machine. The first character of a parse creates the state and clears old
	 * content. A separator ends the value only outside quotes and angle brackets, so
	 * "<sip:a;x>;tag=1" keeps "<sip:a;x>" as the value and adds tag=1. Parameter names are
	 * lowercased.
	 */
	void feedIn(ProtocolMode proto, char c) {
		if(this.state == null) {
			this.state = new FeedingState();

			this.clear();
		}

		switch(this.state.Stage) {
			case Value:
				if(c == this.ParameterBeginChar) {
					// getParameterDefaultToValue returns false in this class, so the last clause
					// is always true here; a subclass returning true would split only after an
					// angle bracket has been seen.
					if(!this.state.InQuot && this.state.InBrak < 1 && (this.state.ShBrak || !this.getParameterDefaultToValue())) {
						// Stores the value text and empties the buffer before calling feedValueEn,
						// so the subclass finishes its typed value at the point where the text
						// ends and the buffer is ready for the first parameter name.
						this.value = this.state.Content.fetchString();
						this.state.Content.unsettle();

						this.feedValueEn(proto);

						this.state.Stage = FeedingStage.ParameterName;

						break;
					}
				} else if(c == '"')
					this.state.InQuot = !this.state.InQuot;
				else if(c == '<') {
					this.state.ShBrak = true;
					this.state.InBrak++;
				} else if(c == '>') {
					this.state.ShBrak = true;
					this.state.InBrak--;
				}

				// Quotes and brackets are kept in the value text and are also passed to the
				// subclass hook.
				this.state.Content.append(c);

				this.feedValueIn(proto, c);
			break;
			case ParameterName:
				if(c == this.ParameterValueChar) {
					this.state.PName = this.state.Content.fetchString();
					this.state.Content.unsettle();

					this.state.Stage = FeedingStage.ParameterValue;
				} else if(c == this.ParameterNextChar) {
					// A name followed directly by another separator, such as lr in ";lr;tag=1", is
					// stored with an empty value; empty names from doubled separators are skipped.
					String pname = this.state.Content.fetchString();
					this.state.Content.unsettle();

					if(pname != null && !pname.equals(""))
						this.getParameters().put(pname, "");
				} else
					this.state.Content.append(Character.toLowerCase(c));
			break;
			case ParameterValue:
				if(c == this.ParameterNextChar) {
					if(!this.state.InQuot) {
						// A separator inside quotes stays part of the value. Otherwise the value
						// is read with the quote character passed to fetchString and stored under
						// the pending name, and it is dropped if that name is missing or empty.
						String pvalue = this.state.Content.fetchString('"');
						this.state.Content.unsettle();

						if(this.state.PName != null && !this.state.PName.equals("")) {
							this.getParameters().put(this.state.PName, pvalue);
	
							this.state.PName = null;
						}

						this.state.Stage = FeedingStage.ParameterName;

						break;
					}
				} else if(c == '"')
					this.state.InQuot = !this.state.InQuot;

				this.state.Content.append(c);
			break;
			default:
				throw new IllegalStateException("invalid feeding stage: " + this.state.Stage);
		}
	}
	/**
	 * Flushes the token that was open when input ended: the value, a trailing valueless name, or
	 * the last name=value pair. It then discards the state. Without this call the last token is
	 * lost, and the next feedIn keeps appending to the old state.
	 */
	void feedEn(ProtocolMode proto) {
		if(this.state != null) {
			switch(this.state.Stage) {
				case Value:
					this.value = this.state.Content.fetchString();

					this.feedValueEn(proto);
				break;
				case ParameterName:
					if(this.state.Content.getLength() > 0)
						this.getParameters().put(this.state.Content.fetchString(), "");
				break;
				case ParameterValue:
					if(this.state.PName != null && !this.state.PName.equals(""))
						this.getParameters().put(this.state.PName, this.state.Content.fetchString('"'));
				break;
				default:
					throw new IllegalStateException("invalid feeding stage: " + this.state.Stage);
			}

			this.state = null;
		}
	}

	/**
	 * Sets the text without parsing; subclasses call it after changing typed fields so the text
	 * stays in sync. Null becomes empty.
	 */
	protected void setValueThrough(String value) {
		this.value = (value == null ? "" : value);
	}

	protected void clearValue() {
		this.value = "";
	}
	/**
	 * Per-character and end-of-value hooks for subclasses that decode a typed value; they do
	 * nothing here.
	 */
	protected void feedValueIn(ProtocolMode proto, char c) {
	}
	protected void feedValueEn(ProtocolMode proto) {
	}
	/**
	 * Value text used for output in the given protocol; subclasses override it to render their
	 * typed fields, and this base version ignores proto.
	 */
	protected String getValue(ProtocolMode proto) {
		return this.value;
	}

	public String getParameterizedValue() {
		return this.getParameterizedValue(ProtocolMode.Sipc);
	}
	/**
	 * Writes each parameter as name or name=value separated by ParameterNextChar, with quotes
	 * around values when ParameterValueQuot is set. For example, value "x" with lr="" and tag="1"
	 * gives "x;lr;tag=1" or "x;tag=1;lr", because Hashtable iteration order is unspecified.
	 */
	protected String getParameterizedValue(ProtocolMode proto) {
		if(this.parameters == null || this.parameters.size() < 1 || this.ParameterBeginChar == (char)0)
			return this.getValue(proto);

		StringBuilder str = new StringBuilder(this.getValue(proto));
		str.append(this.ParameterBeginChar);
		for(String key : this.parameters.keySet()) {
			str.append(key);

			String val = this.parameters.get(key);
			if(val != null && !val.equals("")) {
				str.append(this.ParameterValueChar);
				if(this.ParameterValueQuot)
					str.append('"');
				str.append(val);
				if(this.ParameterValueQuot)
					str.append('"');
			}

			str.append(this.ParameterNextChar);
		}

		// drop the trailing separator
		str.setLength(str.length()- 1);

		return str.toString();
	}

	public String toString() {
		return this.headerName + ": " + this.getParameterizedValue();
	}
	/**
	 * Maps the header name from its Sipc form to the target protocol's name, and renders the value
	 * for that protocol too.
	 */
	public String toString(ProtocolMode proto) {
		return StackUtility.mapHeaderName(this.headerName, ProtocolMode.Sipc, proto) + ": " + this.getParameterizedValue(proto);
	}


	/**
	 * Progress of the parse under way; it is null between parses and transient, so it is not
	 * serialized.
	 */
	private transient FeedingState state;
	private String headerName = "", value = "";
	private Hashtable<String, String> parameters;

	private static enum FeedingStage {
		Value, ParameterName, ParameterValue
	}

	/**
	 * InQuot toggles on each double quote, InBrak counts open angle brackets, ShBrak records that
	 * a bracket has been seen, PName holds the name awaiting its value, and Content buffers the
	 * current token.
	 */
	private class FeedingState implements Serializable {
		private static final long serialVersionUID = 7670613314758202715L;

		public FeedingStage Stage = FeedingStage.Value;

		public boolean InQuot = false, ShBrak = false;
		public int InBrak = 0;

		public String PName = "";
		public StringCache Content = new StringCache();
	}
}
