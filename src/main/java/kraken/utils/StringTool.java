package kraken.utils;

/**
 * Hex text helpers. Plain forms are big-endian; the Reversed forms swap the byte order, for the
 * little-endian keys of DHKey.
 */
public class StringTool {

	public static boolean nullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static byte[] hexToBinary(String hex) {
		if (hex.length() % 2 != 0)
			hex = "0" + hex;
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return bytes;
	}

	/**
	 * Exactly size bytes: a shorter number is padded with leading zero bytes, a longer one keeps
	 * its low size bytes.
	 */
	public static byte[] hexToBinary(String hex, int size) {
		byte[] value = hexToBinary(hex);
		byte[] bytes = new byte[size];
		int n = Math.min(size, value.length);
		System.arraycopy(value, value.length - n, bytes, size - n, n);
		return bytes;
	}

	public static String binaryToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes)
			sb.append(String.format("%02X", b & 0xff));
		return sb.toString();
	}

	public static String binaryToHexReversed(byte[] bytes) {
		return binaryToHex(reverse(bytes.clone()));
	}

	/**
	 * The number in hex as size bytes, lowest byte first.
	 */
	public static byte[] hexToBinaryReversed(String hex, int size) {
		return reverse(hexToBinary(hex, size));
	}

	/**
	 * The same hex text with its byte order reversed: "0A0B0C" gives "0C0B0A".
	 */
	public static String ReversedHexStr(String hex) {
		return binaryToHexReversed(hexToBinary(hex));
	}

	private static byte[] reverse(byte[] bytes) {
		for (int i = 0, j = bytes.length - 1; i < j; i++, j--) {
			byte b = bytes[i];
			bytes[i] = bytes[j];
			bytes[j] = b;
		}
		return bytes;
	}
}
