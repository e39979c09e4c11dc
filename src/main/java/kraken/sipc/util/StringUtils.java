/*
 * One null-safe emptiness test for strings; whitespace counts as content.
 */
package kraken.sipc.util;

public class StringUtils {
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
