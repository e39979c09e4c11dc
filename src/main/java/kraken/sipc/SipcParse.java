/*
 * Turns a byte stream into SIP-C messages incrementally. parse appends each chunk to a pooled
 * buffer held between calls, and TryToParse drives a three-stage machine kept in ParsingState: the
 * start line decides request or response, header lines fill the message until a blank line, then
 * Content-Length bytes of body are read. Each finished message is reset out of the state and
 * passed to messageReceive, which is called without a null check and so must be set before data
 * arrives. Incomplete input stays buffered until a later call supplies the rest, and malformed or
 * oversized input throws SipcParseException.
 */
package kraken.sipc;

import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;

import kraken.common.Action;
import kraken.sipc.constant.SipcHeaderName;
import kraken.sipc.header.SipcCSeqHeader;
import kraken.sipc.header.SipcContentLengthHeader;
import kraken.sipc.header.SipcHeader;
import kraken.sipc.header.SipcRAckHeader;
import kraken.sipc.message.SipcMessage;
import kraken.sipc.message.SipcRequest;
import kraken.sipc.message.SipcResponse;
import kraken.sipc.util.StackUtility;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBufferIndexFinder;
import org.jboss.netty.buffer.ChannelBuffers;

public class SipcParse {
	private ChannelBufferIndexFinder lineSeparator = ChannelBufferIndexFinder.CRLF;
	private ChannelBuffer buffer;
	private ParsingState state;

	public boolean isWorking = false;
	public static final int MaxHeaderLength = 64 * 1000;
	public static final int MaxHeaderCount = 64 * 1000;
	public static final int MaxHeaderSize = 64 * 1000;
	public static final int MaxMessageSize = 256 * 1000;

	public Action<SipcMessage> messageReceive;

	public SipcParse() {
		this(ChannelBufferIndexFinder.CRLF);
	}

	/**
	 * Initializes a new instance of the SipcParse class using
	 * specified newline parameter.
	 * 
	 * @param lineSeparator
	 *            finder for the newline to use to identify lines
	 *            in the read stream.
	 */
	public SipcParse(ChannelBufferIndexFinder lineSeparator) {
		this.lineSeparator = lineSeparator;
		this.state = new ParsingState();
		this.buffer = null;
	}

	/**
	 * An empty chunk is treated as an error, not as nothing to do.
	 */
	public synchronized void parse(ChannelBuffer buffer) throws Exception{
		if (buffer.readableBytes() == 0)
			throw new SipcParseException("0 size packet arrived, need to close channel!");

		if (this.buffer == null)
			this.buffer = BufferPool.getOne();

		// Bytes left from a previous call stay ahead of the new ones, so a message split across
		// chunks is rejoined here.
		this.buffer.writeBytes(buffer);

		TryToParse();

		// The buffer goes back to the pool only when fully consumed; a partial message keeps it.
		if (!this.buffer.readable()) {
			BufferPool.releaseOne(this.buffer);
			this.buffer = null;
		}

	}

	public synchronized void parse(String string) throws Exception {
		// Strings are encoded as UTF-8 and fed through the same path.
		ChannelBuffer buffer = ChannelBuffers.copiedBuffer(
				string, Charset.forName("utf-8"));
		parse(buffer);
	}
	
	private void TryToParse() throws SipcParseException {

		// Loops until the buffer is empty or a stage needs more bytes, so one chunk can yield
		// several messages.
		for (;;) {
			if (!this.buffer.readable()) {
				return;
			}

			switch (this.state.Stage) {
			case StartLine:
				if (!ParseStartLine())
					return;
				break;

			case Header:
				if (!ParseHeaders())
					return;
				
				// With no body the message is complete now; otherwise the next pass reads the body
				// stage.
				if (this.state.BodySize == 0) {
					ParseComplete();
				}
				break;

			case Body:
				if (!ParseBody())
					return;

				ParseComplete();
				break;

			default:
				throw new SipcParseException(
						new StringBuilder(
								"invalid parsing stage: ").append(this.state).toString());
			}
		}
	}

	private String readLineFromBuffer(ChannelBuffer inBuffer)
			throws SipcParseException {
		int capacity = inBuffer.readableBytes();
		// Scans from absolute index 0, which is the read position because every read here ends
		// with discardReadBytes. The CRLF finder stops at a CR or an LF, so pos is the line
		// length.
		int pos = inBuffer.indexOf(0, capacity, lineSeparator);
		// A CR that ends the data so far waits for its LF.
		if (pos == -1 || (lineSeparator.equals(ChannelBufferIndexFinder.CRLF) && pos == capacity - 1))
			return null;

		// e.g. "L: 5\r\n" gives pos 4: four bytes are read and the CR LF skipped.
		byte[] lineBuffer = new byte[pos];

		inBuffer.readBytes(lineBuffer);

		if (lineSeparator.equals(ChannelBufferIndexFinder.CRLF)) {
			inBuffer.skipBytes(2);
		} else {
			inBuffer.skipBytes(1);
		}

		// Moves unread bytes to the front, freeing room in the fixed-size pooled buffer and
		// keeping index 0 as the read position.
		inBuffer.discardReadBytes();

		try {
			return new String(lineBuffer, "utf-8");
		} catch (Exception e) {
			throw new SipcParseException(
					"SipcParseException:UnsupportedEncodingException.");
		}
	}

	private boolean ParseStartLine() throws SipcParseException {
		String line = readLineFromBuffer(this.buffer);

		if (line == null)
			return false;

		if (line.startsWith("SIP-C/")) {
			return ParseResponse(line);
		} else {
			return ParseRequest(line);
		}
	}

	private boolean ParseResponse(String line) throws SipcParseException {
		// e.g. "SIP-C/2.0 200 OK" gives pos1 9 and pos2 13, so protocol "SIP-C/2.0", status "200"
		// and reason "OK". A non-numeric status throws NumberFormatException from parseInt.
		int pos1 = line.indexOf(" ");
		int pos2 = line.indexOf(" ", pos1 + 1);

		if ((pos1 < 1) || (pos2 < 1) || (pos2 - pos1 < 2)) {
			throw new SipcParseException(
					new StringBuilder("SipcParseException:ParseResponse error - "
							).append(line).toString());
		}

		String protocol = line.substring(0, pos1);
		String status = line.substring(pos1 + 1, pos2);
		String reason = line.substring(pos2 + 1);
		int statusCode = Integer.parseInt(status);
		state.Set(new SipcResponse(protocol, statusCode, reason));
		return true;
	}

	private boolean ParseRequest(String line) throws SipcParseException {
		// Must split into exactly method, domain and protocol, e.g. "R host SIP-C/2.0"; a double
		// space adds an empty part and fails the check.
		String[] vals = line.split(" ");

		if (vals.length != 3)
			throw new SipcParseException(
					new StringBuilder("ParseRequest Error : ").append(line).toString());

		String method = vals[0];
		state.Set(new SipcRequest(method, vals[1], vals[2]));

		return true;
	}

	private boolean ParseHeaders() throws SipcParseException {
		for (;;) {
			String line = readLineFromBuffer(this.buffer);

			if (line == null)
				return false;

			// Counts the characters of each line, CR LF excluded, toward the message size limit.
			state.HeaderSize += line.length();
			if (line.isEmpty()) { // done with headers
				state.Stage = ParsingStage.Body;

				// BodySize is still 0 here unless a Content-Length header was read for this
				// message.
				int msgSize = state.HeaderSize + state.BodySize;
				if (msgSize > MaxMessageSize) {
					throw new SipcParseException(
							"Parse Error : SIP-C Headers Is Too Length.");
				}

				return true;
			}

			int pos = line.indexOf(": ");
			// Needs ": " after a non-empty name and at least one value character: "L: 5" passes,
			// "L: " throws.
			if ((pos < 1) || (pos >= line.length() - 2)) {
				throw new SipcParseException(
						new StringBuilder("ParseHeaders Error : ").append(line).toString());
			}

			// Names are upper-cased, so lookups such as the no-split set see "F", not "f".
			String name = line.substring(0, pos).trim().toUpperCase();

			List<String> values = SplitValues(name, line.substring(pos + 2));
			
			
			for (int i = 0; i < values.size(); i++) {
				SipcHeader header = SipcHeader.create(name, values.get(i)
						.trim());
				// Values for which SipcHeader.create returns null are dropped without error.
				if (header != null) {

					// Names are compared by reference, which relies on interned name constants.
					if (header.getName() == SipcHeaderName.ContentLength) {
						SipcContentLengthHeader contentLength = (SipcContentLengthHeader) header;
						state.BodySize = contentLength.getIntValue();
						if (state.BodySize >= MaxMessageSize) {
							throw new SipcParseException(
									"Parse Error : SIP-C.Body.Size is larger than MaxMessageSize");
						}

					} else if (header.getName() == SipcHeaderName.CSeq) {
						SipcCSeqHeader cseq = (SipcCSeqHeader) header;
						// For requests the CSeq method must equal the start-line method; responses
						// are not checked.
						if ((state.Message instanceof SipcRequest)
								&& !(((SipcRequest) state.Message).getMethod()
										.equals(cseq.getMethod())))
							throw new SipcParseException(
									"ParseHeaders Error : SipcCSeqHeader Method Error");

					} else if (header.getName() == SipcHeaderName.RAck) {
						SipcRAckHeader rack = (SipcRAckHeader) header;
						if ((state.Message instanceof SipcRequest)
								&& !(((SipcRequest) state.Message).getMethod()
										.equals(rack.getMethod())))
							throw new SipcParseException(
									"ParseHeaders Error : SipcRAckHeader Method Error");
					}
					
					// Checked before adding, so a message holds at most MaxHeaderCount headers.
					if (state.Message.getHeaders().size() >= MaxHeaderCount) {
						throw new SipcParseException(
								"ParseHeaders Error : SIP-C Headers Is Too Length.");
					}
					
					state.Message.getHeaders().add(header);
				}
			}
		}
	}

	private boolean ParseBody() {
		// A zero or negative length means no body.
		if (state.BodySize < 1)
			return true;

		// Keeps the bytes and waits until the whole body has arrived.
		if (this.buffer.readableBytes() < state.BodySize)
			return false;

		byte[] bodyBytes = new byte[state.BodySize];
		this.buffer.readBytes(bodyBytes);
		this.buffer.discardReadBytes();

		state.Message.setBodyByte(bodyBytes);

		return true;
	}

	private List<String> SplitValues(String name, String value) {
		List<String> values = new LinkedList<String>();

		// Headers in StackUtility's no-split set keep their whole value, commas included.
		if (StackUtility.DontSplitHeaderValue(name)) {
			values.add(value);
		} else if (value.indexOf(',') >= 0) {
			// split on commas that are not inside double quotes
			boolean inQuote = false;
			// e.g. a="x,y",b splits into a="x,y" and b, with quote marks kept in the piece; a
			// trailing comma leaves no empty last piece.
			StringBuilder current = new StringBuilder();

			for (int i = 0; i < value.length(); i++) {
				char c = value.charAt(i);
				if (c == '"') {
					inQuote = !inQuote;
					current.append(c);

				} else if (!inQuote && c == ',') {
					values.add(current.toString());
					current.setLength(0);
				} else {
					current.append(c);
				}
			}
			if (current.length() > 0)
				values.add(current.toString());

		} else
			values.add(value);

		return values;
	}

	private void ParseComplete() {
		// Reset runs before the callback so the state already points at the next start line.
		SipcMessage msg = this.state.Reset();

		this.messageReceive.run(msg);
	}
}
