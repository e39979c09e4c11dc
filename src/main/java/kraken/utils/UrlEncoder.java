/*
 * Encodes text as UTF-8 form data, then turns each plus into %20.
 */
package kraken.utils;

import java.net.URLEncoder;

public class UrlEncoder {

	public static String encode(String url) throws Exception {

		return URLEncoder.encode(url, "utf-8").replaceAll("\\+", "%20");
	}
}
