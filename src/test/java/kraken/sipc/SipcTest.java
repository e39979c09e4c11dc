/*
 * Covers the SIP-C parser and message model: parsing from split and concatenated buffers, call-id
 * and CSeq allocation by the factory, writing messages and headers back as text in SIP or SIP-C
 * names, some header and URI details, and rejection of malformed input. parser() returns a parser
 * that appends each message to received, a list shared by every parser made in one test, so counts
 * add up across parsers.
 */
package kraken.sipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kraken.sipc.header.SipcContentLengthHeader;
import kraken.sipc.header.SipcDateHeader;
import kraken.sipc.header.SipcFromHeader;
import kraken.sipc.header.SipcHeader;
import kraken.sipc.header.SipcProxyAuthenticateHeader;
import kraken.sipc.header.SipcProxyAuthorizationHeader;
import kraken.sipc.header.SipcRecordRouteHeader;
import kraken.sipc.header.SipcToHeader;
import kraken.sipc.header.SipcWWWAuthenticateHeader;
import kraken.sipc.message.Packet;
import kraken.sipc.message.Packets;
import kraken.sipc.message.SipcMessage;
import kraken.sipc.message.SipcRequest;
import kraken.sipc.message.SipcResponse;
import kraken.sipc.util.SipUri;

import org.jboss.netty.buffer.ChannelBuffers;
import org.junit.Test;

public class SipcTest {
	List<SipcMessage> received = new ArrayList<SipcMessage>();

	SipcParse parser() {
		SipcParse parser = new SipcParse();
		parser.messageReceive = received::add;
		return parser;
	}

	static SipcRequest message(SipcMessageFactory factory) {
		SipcRequest req = factory.createRequest("M", "example.org", "SIP-C/4.0");
		req.addHeader(new SipcFromHeader("sip:700000000@example.org;p=1"));
		req.addHeader(new SipcToHeader("sip:700000001@example.org;p=1"));
		// The body holds a non-ASCII character, so its UTF-8 byte count differs from its character
		// count.
		req.setBodyString("hello, é");
		return req;
	}

	@Test
	public void aRequestSplitAnywhereParsesBackWhole() throws Exception {
		byte[] bytes = message(new SipcMessageFactory()).toByteArray();
		// Every cut from 1 to length - 1 is tried, each with a fresh parser fed the two pieces in
		// order.
		for (int cut = 1; cut < bytes.length; cut++) {
			SipcParse parser = parser();
			parser.parse(ChannelBuffers.wrappedBuffer(bytes, 0, cut));
			parser.parse(ChannelBuffers.wrappedBuffer(bytes, cut, bytes.length - cut));
		}
		// Each cut must yield exactly one message, giving length - 1 in all, with none lost or
		// doubled.
		assertEquals(bytes.length - 1, received.size());
		for (SipcMessage msg : received) {
			SipcRequest req = (SipcRequest) msg;
			assertEquals("M", req.getMethod());
			// Call id 1 and CSeq 1, because the factory is new and makes only this request.
			assertEquals("1", req.getCallID().getValue());
			assertEquals(1, req.getCSeq().getSequenceNumber());
			assertEquals("sip:700000001@example.org;p=1", req.getTo().getValue());
			assertEquals("hello, é", req.getBodyString());
		}
	}

	@Test
	public void twoMessagesInOneBufferComeOutAsTwoAndAResponseKeepsItsRequestsKeys() throws Exception {
		SipcMessageFactory factory = new SipcMessageFactory();
		SipcRequest req = message(factory);
		// The response's text is followed by the request's text in one string.
		String text = new String(new SipcResponse(486, req).toByteArray(), "UTF-8") + new String(req.toByteArray(), "UTF-8");
		parser().parse(text);
		assertEquals(2, received.size());
		SipcResponse rsp = (SipcResponse) received.get(0);
		assertEquals(486, rsp.getStatusCode());
		assertEquals("Busy Here", rsp.getReasonPhrase());
		// The response reports the method of the request it answers.
		assertEquals("M", rsp.getMethod());
		assertTrue(SipcMessageKeyTool.isMatched(req, rsp));
		assertTrue(received.get(1) instanceof SipcRequest);
	}

	@Test
	public void callIdsAreKeptPerMethodExceptForDynamicOnes() {
		SipcMessageFactory factory = new SipcMessageFactory();
		SipcRequest r1 = factory.createRequest("R", "example.org", "SIP-C/4.0");
		SipcRequest r2 = factory.createRequest("R", "example.org", "SIP-C/4.0");
		SipcRequest m1 = factory.createRequest("M", "example.org", "SIP-C/4.0");
		SipcRequest m2 = factory.createRequest("M", "example.org", "SIP-C/4.0");
		// Requests of method R share a call id and step the CSeq (2 for the second one); each M
		// gets a new call id with CSeq 1.
		assertEquals(r1.getCallID().getValue(), r2.getCallID().getValue());
		assertEquals(2, r2.getCSeq().getSequenceNumber());
		assertTrue(!m1.getCallID().getValue().equals(m2.getCallID().getValue()));
		assertEquals(1, m2.getCSeq().getSequenceNumber());
	}

	@Test
	public void aSipMessageIsWrittenWithSipNames() throws Exception {
		SipcRequest req = new SipcMessageFactory().createRequest("R", "sip:example.org", "SIP/2.0");
		req.addHeader(new SipcFromHeader("sip:700000000@example.org;p=1"));
		String text = new String(req.toByteArray(), "UTF-8");
		assertTrue(text, text.startsWith("REGISTER sip:example.org SIP/2.0\r\nCall-ID: 1\r\nCSeq: 1 REGISTER\r\n"
				+ "From: sip:700000000@example.org;p=1\r\nContent-Length: 0\r\n\r\n"));
		req.setProtocol("SIP-C/4.0");
		assertTrue(new String(req.toByteArray(), "UTF-8").startsWith("R sip:example.org SIP-C/4.0\r\nI: 1\r\nQ: 1 R\r\n"));
	}

	@Test
	public void headersAreWrittenAsReadAndBuiltInTheirOwnNames() throws Exception {
		// A parsed message with repeated V and RR headers, a quoted display name and a 5-byte
		// body.
		String text = "M example.org SIP-C/4.0\r\nT: \"Bob Smith\" <sip:7@example.org>;tag=abc\r\nI: 1\r\nQ: 1 M\r\n"
				+ "V: a\r\nV: b\r\nRR: x\r\nRR: y\r\nL: 5\r\n\r\nhello";
		parser().parse(text);
		SipcRequest req = (SipcRequest) received.get(0);
		// Writing it back must reproduce the input byte for byte.
		assertEquals(text, new String(req.toByteArray(), "UTF-8"));
		assertEquals(5, req.getContentLength().getLength());
		StringBuilder order = new StringBuilder();
		for (SipcHeader header : new SipcResponse(200, req).getHeaders())
			order.append(header.getValue()).append(' ');
		// In the response built from the request, the header values end with the RR values
		// followed by the V values.
		assertTrue(order.toString(), order.toString().endsWith("x y a b "));

		SipcContentLengthHeader length = new SipcContentLengthHeader(7);
		assertEquals(7, length.getLength());
		length.setLength(9);
		// setLength changes the written form from 7 to 9.
		assertEquals("L: 9", length.toString());
		assertEquals("RR: sip:h.example.org:8080", new SipcRecordRouteHeader("sip", "h.example.org", 8080).toString());
		assertEquals("PA PE W", new SipcProxyAuthorizationHeader().getName() + " "
				+ new SipcProxyAuthenticateHeader().getName() + " " + new SipcWWWAuthenticateHeader().getName());
	}

	@Test
	public void flagParametersDatesAndSerializedParametersAreKept() throws Exception {
		// A flag parameter with no value survives the round trip.
		assertEquals("sip:7@example.org;lr", new SipUri("sip:7@example.org;lr").toString());
		assertEquals(1797501600000L, ((SipcDateHeader) SipcHeader.create("D", "Thu, 17 Dec 2026 10:00:00 GMT")).getDateValue().getTime());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(SipcHeader.create("N", "v;a=1"));
		// The header is serialized and read back, and must keep its text.
		Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("N: v;a=1", copy.toString());

		// every copy of a removed packet leaves the byte count, a packet that was not there does not
		Packets packets = new Packets();
		Packet three = new Packet(new byte[3]);
		packets.addAll(Arrays.asList(three, three, new Packet(new byte[5])));
		// Both copies of the 3-byte packet leave and the absent 7-byte one changes nothing: 3 + 3
		// + 5 = 11, minus 6, gives 5.
		packets.removeAll(Arrays.asList(three, new Packet(new byte[7])));
		assertEquals(5, packets.size());
	}

	/**
	 * fail throws an AssertionError, an Error and not an Exception, so the catch below never
	 * swallows it; any exception other than SipcParseException fails the assertion.
	 */
	void rejected(String text) {
		try {
			parser().parse(text);
			fail("parsed: " + text);
		} catch (Exception e) {
			assertTrue(e.toString(), e instanceof SipcParseException);
		}
	}

	@Test
	public void malformedInputIsRejected() throws Exception {
		// In turn: a request line missing its protocol, a status line without a reason phrase, a
		// header with no space after the colon, a length of MaxMessageSize, and a Q method that
		// differs from the request's method.
		rejected("M example.org\r\n");
		rejected("SIP-C/4.0 200\r\n");
		rejected("M example.org SIP-C/4.0\r\nI:1\r\n");
		rejected("M example.org SIP-C/4.0\r\nL: " + SipcParse.MaxMessageSize + "\r\n");
		rejected("M example.org SIP-C/4.0\r\nQ: 1 R\r\n");
		try {
			// An empty buffer is rejected as well.
			parser().parse(ChannelBuffers.EMPTY_BUFFER);
			fail();
		} catch (SipcParseException e) {
		}
	}
}
