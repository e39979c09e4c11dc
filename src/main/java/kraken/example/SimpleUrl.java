package kraken.example;

import java.nio.charset.Charset;

import kraken.behaviors.OneUrl;
import kraken.common.DefaultHttpMissionReceiver;
import kraken.conn.KrakenHttpRequest;
import kraken.userdata.User;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.http.HttpResponse;

/**
 * The example behaviour: each go() sends one request built from the configured url, method,
 * headers and content, and the answer passes or fails its transaction.
 */
public class SimpleUrl extends OneUrl<User> {

	public SimpleUrl(User usr) {
		super(usr);
	}

	@Override
	public void go() {
		KrakenHttpRequest req = transfer.getHttpRequest(method, url);
		for (String[] header : headerList)
			req.setHeader(header[0], header[1]);
		if (!cookie.equals(""))
			req.setHeader("Cookie", cookie);
		if (!referer.equals(""))
			req.setHeader("Referer", referer);
		if (!origin.equals(""))
			req.setHeader("Origin", origin);
		ChannelBuffer body = ChannelBuffers.copiedBuffer(content, Charset.forName("utf-8"));
		req.setContent(body);
		req.setHeader("Content-Length", body.readableBytes());

		new DefaultHttpMissionReceiver<HttpResponse>(req, getTransName("go"), transfer.receiverContainer);
		transfer.sendData(req);
	}
}
