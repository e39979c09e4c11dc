package kraken.sipc.util;

import java.nio.charset.Charset;

/**
 * An immutable run of bytes, made from UTF-8 text or copied from an array.
 */
public final class ByteString {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private final byte[] bytes;

	private ByteString(byte[] bytes) {
		this.bytes = bytes;
	}

	public static ByteString copyFromUtf8(String text) {
		return new ByteString(text.getBytes(UTF8));
	}

	public static ByteString copyFrom(byte[] bytes) {
		return new ByteString(bytes.clone());
	}

	public byte[] toByteArray() {
		return bytes.clone();
	}

	public String toStringUtf8() {
		return new String(bytes, UTF8);
	}
}
