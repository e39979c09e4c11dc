package kraken.conn;

import org.jboss.netty.handler.codec.http.DefaultHttpRequest;
import org.jboss.netty.handler.codec.http.HttpMethod;
import org.jboss.netty.handler.codec.http.HttpVersion;

/**
 * An HTTP request with the connection HttpTransfer picked for it; receivers are keyed on that
 * connection.
 */
public class KrakenHttpRequest extends DefaultHttpRequest {
	public TcpConnection conn;

	public KrakenHttpRequest(HttpVersion httpVersion, HttpMethod method, String uri) {
		super(httpVersion, method, uri);
	}
}
