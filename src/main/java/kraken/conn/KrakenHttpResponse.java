/*
 * Extends Netty's DefaultHttpResponse without adding state or behaviour, so a response carries the
 * program's own type; JsonToolTest builds one directly.
 */
package kraken.conn;

import org.jboss.netty.handler.codec.http.DefaultHttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.jboss.netty.handler.codec.http.HttpVersion;

/**
 * The HTTP response that HttpTransfer's decoder builds.
 */
public class KrakenHttpResponse extends DefaultHttpResponse {

	public KrakenHttpResponse(HttpVersion version, HttpResponseStatus status) {
		super(version, status);
	}
}
