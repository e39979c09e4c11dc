/*
 * Holds a message as a protocol string, an ordered header list and a raw body, and turns it into
 * wire text or bytes. Subclasses supply only the start line. headToString, toString, toByteArray
 * and toBinary each write that start line, then every header followed by CRLF, then a blank line
 * before the body. Setting the body drops the cached XML document and updates the Content-Length
 * header, and toByteArray and toBinary update it again before encoding. writeExternal writes
 * protocol, headers and body in that order, after prepareForSerialization has normalized the Event
 * and Content-Length headers.
 */
package kraken.sipc.message;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import kraken.sipc.constant.SipcHeaderName;
import kraken.sipc.header.SipcCSeqHeader;
import kraken.sipc.header.SipcCallIDHeader;
import kraken.sipc.header.SipcContentLengthHeader;
import kraken.sipc.header.SipcDateHeader;
import kraken.sipc.header.SipcEventHeader;
import kraken.sipc.header.SipcExpiresHeader;
import kraken.sipc.header.SipcFromHeader;
import kraken.sipc.header.SipcHeader;
import kraken.sipc.header.SipcSourceHeader;
import kraken.sipc.header.SipcToHeader;
import kraken.sipc.util.ByteString;
import kraken.sipc.util.ProtocolMode;
import kraken.sipc.util.StackUtility;
import kraken.trace.Tracing;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public abstract class SipcMessage implements Externalizable
{
	/**
	 * Ends the start line, ends each header, and is written once more to close the header block.
	 */
	private static final String NewLine = "\r\n";

	private String protocol;
	public String getProtocol()
	{
		return protocol;
	}
	public void setProtocol(String protocol)
	{
		// Null becomes an empty string here, though the one-argument constructor stores its
		// argument as given.
		this.protocol = (protocol == null) ? "" : protocol;
	}
	private List<SipcHeader> headers;
	/**
	 * Returns the live list, so anything added through it skips addHeader's front placement of Via
	 * and Record-Route.
	 */
	public List<SipcHeader> getHeaders()
	{
		return headers;
	}
	/**
	 * Raw body; null and zero length both count as no body in hasBody, getBodyString and the
	 * encoders.
	 */
	private byte[] bodyByte;

	public void setBodyByte(byte[] bytes)
	{
		// The array is kept by reference, so later changes to it appear in the encoded body, and
		// Content-Length catches up on the next encode.
		bodyByte = bytes;
		// Clearing the cache makes getXmldocument parse the new body.
		document = null;
		setContentLength();
	}

	public byte[] getBodyByte()
	{
		return bodyByte;
	}

	public void setBodyString(String bodyStr)
	{
		if (bodyStr == null)
			bodyByte = null;
		else
		{
			// Encodes as UTF-8, so Content-Length counts bytes, not characters; for example "é" is
			// 2 bytes.
			ByteString bs = ByteString.copyFromUtf8(bodyStr);
			bodyByte = bs.toByteArray();
		}
		document = null;
		setContentLength();
	}
	
	public String getBodyString()
	{
			if((bodyByte == null) || (bodyByte.length == 0)){
				return "";
			}else{
				// Decodes as UTF-8, the same encoding setBodyString uses.
				ByteString bs = ByteString.copyFrom(bodyByte);
				return bs.toStringUtf8();
			}
	}
	
	private Document document = null;
	
	/**
	 * The parsed document is cached after the first successful parse, until the body is set again.
	 * An empty body yields a new empty document on every call and nothing is cached. On a parse
	 * error the error is traced and null is returned.
	 */
	public Document getXmldocument(Tracing trace)
	{
			if(document == null){
				try {
					if(getBodyString().isEmpty()){
						return DocumentHelper.createDocument();
					}else{
						document = parseXml(getBodyString());
					}
				} catch (DocumentException e) {
					trace.error(e);
				}
			}
			return document;
	}

	/**
	 * Turns off external general entities, external parameter entities and external DTD loading,
	 * so the result is built from the body text alone; a reader that rejects a feature is reported
	 * as a DocumentException.
	 */
	private static Document parseXml(String text) throws DocumentException
	{
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			throw new DocumentException(e);
		}
		return reader.read(new StringReader(text));
	}

	protected SipcMessage()
	{
		protocol = "";
		headers = new ArrayList<SipcHeader>();
		bodyByte = null;
	}

	/**
	 * Unlike setProtocol, a null protocol is stored as is.
	 */
	protected SipcMessage(String protocol)
	{
		this.protocol = protocol;
		headers = new ArrayList<SipcHeader>();
		bodyByte = null;
	}

	public boolean hasBody()
	{
		if (bodyByte != null && bodyByte.length > 0){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * The earliest header in list order whose name equals this one exactly, or null.
	 */
	public SipcHeader getHeader(String name){
		return getFirstHeader(name);
	}

	/**
	 * The typed getters cast the first match, so they rely on the header stored under that name
	 * being of the matching subclass.
	 */
	public SipcFromHeader getFrom(){
		return (SipcFromHeader) getHeader(SipcHeaderName.From);
	}
	
	public SipcToHeader getTo(){
		return (SipcToHeader) getHeader(SipcHeaderName.To);
	}
	
	public SipcCallIDHeader getCallID(){
		return (SipcCallIDHeader) getHeader(SipcHeaderName.CallID);
	}
	
	public SipcCSeqHeader getCSeq(){
		return (SipcCSeqHeader) getHeader(SipcHeaderName.CSeq);
	}
	
	public SipcContentLengthHeader getContentLength(){
		return (SipcContentLengthHeader) getHeader(SipcHeaderName.ContentLength);
	}
	
	public SipcHeader getContentType(){
		return getHeader(SipcHeaderName.ContentType);
	}
	
	public SipcDateHeader getDate(){
		return (SipcDateHeader) getHeader(SipcHeaderName.Date);
	}
	
	public SipcHeader getEvent(){
		return getHeader(SipcHeaderName.Event);
	}
	
	public SipcExpiresHeader getExpires(){
		return (SipcExpiresHeader) getHeader(SipcHeaderName.Expires);
	}
	
	public SipcSourceHeader getSource(){
		return (SipcSourceHeader) getHeader(SipcHeaderName.Source);
	}
	
	public void addHeader(SipcHeader header){
		if (header == null) {
			throw new NullPointerException("header");
		}
		// Record-Route and Via headers go to the front
		if (header.getName().equals(SipcHeaderName.RecordRoute)
				|| header.getName().equals(SipcHeaderName.Via)) {
			// Inserting at index 0 puts the latest of these first; adding Via A and then Via B
			// gives B, A, followed by the other headers.
			headers.add(0, header);
		} else {
			headers.add(header);
		}
	}

	/**
	 * Returns a new list in stored order; an unknown name gives an empty list, not null.
	 */
	public List<SipcHeader> getHeaders(String name){
		List<SipcHeader> headerList = new ArrayList<SipcHeader>();
		for (int i = 0; i < headers.size(); i++) {
			if (headers.get(i).getName().equals(name)) {
				headerList.add(headers.get(i));
			}
		}
		return headerList;
	}

	/**
	 * The cast is unchecked, so a header of another type fails with ClassCastException only where
	 * the caller uses that element.
	 */
	@SuppressWarnings("unchecked")
	public <T extends SipcHeader> List<T> getHeadersT(String name){
		List<T> headerList = new ArrayList<T>();
		for (int i = 0; i < headers.size(); i++) {
			if (headers.get(i).getName().equals(name)) {
				headerList.add((T)headers.get(i));
			}
		}
		return headerList;
	}

	public SipcHeader getFirstHeader(String name){
		for (int i = 0; i < headers.size(); i++) {
			if (headers.get(i).getName().equals(name)) {
				return headers.get(i);
			}
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public <T extends SipcHeader> T getFirstHeaderT(String name){
		for (int i = 0; i < headers.size(); i++) {
			if (headers.get(i).getName().equals(name)) {
				T header = (T)(headers.get(i));
				if (header != null) {
					return header;
				}
			}
		}
		return null;
	}

	/**
	 * Scans from the tail, so it returns the match nearest the end of the list.
	 */
	public SipcHeader getLastHeader(String name) {
		for (int i = headers.size() - 1; i >= 0; i--) {
			if (headers.get(i).getName().equals(name)) {
				return (headers.get(i));
			}
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public <T extends SipcHeader> T getLastHeaderT(String name) {
		for (int i = headers.size() - 1; i >= 0; i--) {
			if (headers.get(i).getName().equals(name)) {
				T header = (T)(headers.get(i));
				if (header != null) {
					return header;
				}
			}
		}
		return null;
	}

	/**
	 * True when a single header matches both the name and the value, compared case-sensitively
	 * with String.equals.
	 */
	public boolean containHeaderValue(String name, String value){
		for (int i = 0; i < headers.size(); i++) {
			if (headers.get(i).getName().equals(name)
					&& headers.get(i).getValue().equals(value)) {
				return true;
			}
		}
		return false;
	}

	public void removeFirstHeader(String name){
		for (int i = 0; i < headers.size(); i++) {
			if (headers.get(i).getName().equals(name)) {
				headers.remove(i);
				// Stops after one removal, so later duplicates stay.
				break;
			}
		}
	}

	public void removeLastHeader(String name){
		for (int i = headers.size() - 1; i >= 0; i--) {
			if (headers.get(i).getName().equals(name)) {
				headers.remove(i);
				break;
			}
		}
	}

	/**
	 * Walks backwards so that each removal doesn't shift headers that are still to be checked.
	 */
	public void removeHeader(String name) {
		for (int i = headers.size() - 1; i >= 0; i--) {
			if (headers.get(i).getName().equals(name)) {
				headers.remove(i);
			}
		}
	}

	/**
	 * Content-Length is updated first so the header text matches the body; a 40-byte header block
	 * and a 5-byte body give one 45-byte array, and with no body the header bytes are returned
	 * alone.
	 */
	public byte[] toByteArray() throws UnsupportedEncodingException {
		setContentLength();
		String text = headToString();
		byte[] header = text.getBytes("UTF-8");

		byte[] buffer = null;
		if (bodyByte != null && bodyByte.length > 0) {
			buffer = new byte[header.length + bodyByte.length];
			System.arraycopy(header, 0, buffer, 0, header.length);
			System.arraycopy(bodyByte, 0, buffer, header.length, bodyByte.length);
			return buffer;
		} else
			return header;
	}
	
	/**
	 * Same layout as toByteArray, but the header and the body stay in separate packets instead of
	 * being copied into one array.
	 */
	Packets toBinary() throws UnsupportedEncodingException{
		setContentLength();
		Packets buffer = new Packets();
		buffer.add(new Packet(headToString().getBytes("UTF-8")));
		
		if (bodyByte != null && bodyByte.length > 0) {
			buffer.add(new Packet(bodyByte));
		}
		return buffer;
	}

	private String headToString() {
		ProtocolMode proto = StackUtility.getProtocolMode(protocol);
		// The starting capacity allows 64 characters per header plus one line for the start line;
		// the builder grows if that is too small.
		StringBuilder builder = new StringBuilder(64
				* (headers.size() + 1));
		builder.append(startLineToString(proto));
		builder.append(NewLine);
		for (SipcHeader h : headers) {
			builder.append(h.toString(proto));
			builder.append(NewLine);
		}
		builder.append(NewLine);
		return builder.toString();
	}

	/**
	 * Same text as headToString followed by the body decoded as UTF-8; unlike the encoders it
	 * leaves Content-Length as it is.
	 */
	@Override
	public String toString(){
		ProtocolMode proto = StackUtility.getProtocolMode(protocol);
		StringBuilder builder = new StringBuilder(64
				* (headers.size() + 1));
		builder.append(startLineToString(proto));
		builder.append(NewLine);
		for (SipcHeader h : headers) {
			builder.append(h.toString(proto));
			builder.append(NewLine);
		}
		builder.append(NewLine);
		builder.append(getBodyString());
		return builder.toString();
	}

	/**
	 * Replaces each SipcEventHeader with a generic Event header built from its parameterized
	 * value, then makes Content-Length match the body; writeExternal calls this, so serializing
	 * changes the message itself.
	 */
	public void prepareForSerialization() {
		for (int i = 0; i < headers.size(); ++i) {
			SipcHeader header = (headers.get(i));
			if (header instanceof SipcEventHeader) {
				headers.set(i, SipcHeader.create(SipcHeaderName.Event, headers.get(i).getParameterizedValue()));
			}
		}
		SipcContentLengthHeader len = getContentLength();
		if (hasBody()) {
			if (len == null) {
				// addHeader appends it to the end, since Content-Length is not a front-placed
				// header.
				addHeader(len = new SipcContentLengthHeader());
			}
			if (bodyByte != null && bodyByte.length > 0) {
				len.setLength(bodyByte.length);
			}
		} else {
			// With no body, an existing length is set to zero but no header is added.
			if (len != null) {
				len.setLength(0);
			}
		}
	}

	/**
	 * With a body, a missing Content-Length is appended through headers.add and set to the byte
	 * count; with none, an existing one is set to 0, and a new zero header is added only in Sip
	 * protocol mode.
	 */
	private void setContentLength(){
		SipcContentLengthHeader len = getContentLength();
		if (bodyByte == null || bodyByte.length < 1) {
			if (len != null) {
				len.setIntValue(0);
			} else if (StackUtility.getProtocolMode(protocol) == ProtocolMode.Sip) {
				headers.add(len = new SipcContentLengthHeader(0));
			}
		} else {
			if (len == null) {
				headers.add(len = new SipcContentLengthHeader());
			}	
			len.setIntValue(bodyByte.length);
		}
	}

	/**
	 * Returns the first line, without its CRLF, formatted for the given protocol mode.
	 */
	protected abstract String startLineToString(ProtocolMode proto);

	@SuppressWarnings("unchecked")
	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// Reads in the same order writeExternal writes; the XML document cache is not restored and
		// is parsed again on demand.
		protocol = (String)in.readObject();
		headers =(ArrayList<SipcHeader>)in.readObject();
		bodyByte = (byte[]) in.readObject();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		prepareForSerialization();
		out.writeObject(protocol);
		out.writeObject(headers);
		out.writeObject(bodyByte);		
	}	
}
