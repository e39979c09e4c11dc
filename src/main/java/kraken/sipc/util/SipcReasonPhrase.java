/*
 * Maps SIP-style status codes to reason phrases through a static map that is filled once at class
 * load and is only read afterwards.
 */
package kraken.sipc.util;

import java.util.HashMap;

/**
 * The usual reason phrase of each status code; an unknown code gets "Unknown".
 */
public class SipcReasonPhrase {
	private static final HashMap<Integer, String> phrases = new HashMap<Integer, String>();

	static {
		// Codes and phrases alternate, so the table must keep an even length with an Integer at
		// each even index and a String after it, or the loop's casts or index fail.
		Object[] table = { 100, "Trying", 180, "Ringing", 181, "Call Is Being Forwarded", 182, "Queued",
				183, "Session Progress", 200, "OK", 202, "Accepted", 301, "Moved Permanently",
				302, "Moved Temporarily", 400, "Bad Request", 401, "Unauthorized", 403, "Forbidden",
				404, "Not Found", 405, "Method Not Allowed", 407, "Proxy Authentication Required",
				408, "Request Timeout", 410, "Gone", 413, "Request Entity Too Large",
				415, "Unsupported Media Type", 420, "Bad Extension", 480, "Temporarily Unavailable",
				481, "Call/Transaction Does Not Exist", 486, "Busy Here", 487, "Request Terminated",
				488, "Not Acceptable Here", 491, "Request Pending", 500, "Server Internal Error",
				501, "Not Implemented", 502, "Bad Gateway", 503, "Service Unavailable",
				504, "Server Time-out", 600, "Busy Everywhere", 603, "Decline" };
		// Steps by two, pairing index i with i + 1; a code listed twice would keep its later
		// phrase.
		for (int i = 0; i < table.length; i += 2)
			phrases.put((Integer) table[i], (String) table[i + 1]);
	}

	public static String getReasonPhrase(int statusCode) {
		String phrase = phrases.get(statusCode);
		// A lookup of 486 gives "Busy Here" and one of 999, which the table lacks, gives
		// "Unknown".
		return phrase == null ? "Unknown" : phrase;
	}
}
