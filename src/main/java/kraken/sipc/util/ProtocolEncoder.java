/*
 * Passes text through unchanged in both directions.
 */
package kraken.sipc.util;

public class ProtocolEncoder {
	public static String encode(String str) {
		return str;
	}
	
	public static String decode(String str) {
		return str;
	}
}
