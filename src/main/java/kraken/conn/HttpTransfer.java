/*
 * Sends HTTP/1.1 requests over Netty client channels and routes each decoded response to
 * receiverContainer, optionally reusing idle connections. getHttpRequest builds a request bound to
 * a TcpConnection, taken from the pool when keep-alive is on or newly created otherwise. sendData
 * then writes it directly if that connection already has a channel, or else connects, installs the
 * HTTP handlers and writes, within a budget of three attempts. AppUpstreamHandler delivers each
 * response, or a synthetic error response, then returns the connection to HttpConnectionPool or
 * closes it. The pool and its expiry timers share the ServiceTree map and its lock.
 */
package kraken.conn;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import kraken.common.DefaultUser;
import kraken.common.SafeRunnable;
import kraken.common.SimpleReceiverContainer;
import kraken.common.Transaction;
import kraken.common.UserManager;

import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.handler.codec.http.HttpChunkAggregator;
import org.jboss.netty.handler.codec.http.HttpContentCompressor;
import org.jboss.netty.handler.codec.http.HttpContentDecompressor;
import org.jboss.netty.handler.codec.http.HttpMessage;
import org.jboss.netty.handler.codec.http.HttpMethod;
import org.jboss.netty.handler.codec.http.HttpRequestEncoder;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseDecoder;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.jboss.netty.handler.codec.http.HttpVersion;
import org.jboss.netty.util.Timeout;

public class HttpTransfer<T extends DefaultUser> extends Transfer<T, KrakenHttpRequest> implements IDispose {
	private HttpConnectionPool connPool;
	/**
	 * Decides both the Connection header sent and whether a connection is pooled or closed after
	 * its response.
	 */
	private boolean keepalive=true;
	/**
	 * Total attempts per request, counting the first; the direct send, each connect and each retry
	 * after a failed or cancelled connect all use one.
	 */
	private final static int maxSendCount=3;
	/**
	 * Receives every response, real or synthetic, keyed by the TcpConnection that carried it.
	 */
	public SimpleReceiverContainer<HttpResponse> receiverContainer;
	
	
	

	public HttpTransfer(T user, boolean keepalive) {
		super(user);
		this.keepalive = keepalive;
		connPool = new HttpConnectionPool();
		receiverContainer=new SimpleReceiverContainer<HttpResponse>(user.getTrace());
	}

	public HttpTransfer(T user) {
		this(user,true);
	}

	public void dispose() {
		connPool.dispose();
	}

	@Override
	public void disconnect() {
	}

	public KrakenHttpRequest getHttpRequest(String method, String uri) {
		URI u;
		KrakenHttpRequest req;
		String host;
		String scheme;
		int port;
		try {
			u = new URI(uri);
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException(String.format(
					"wrong uri: %s", uri));
		}
		scheme = u.getScheme() == null ? "http" : u.getScheme();
		host = u.getHost() == null ? "localhost" : u.getHost();
		port = u.getPort() == -1 ? 80 : u.getPort();
		if (!scheme.equalsIgnoreCase("http")) {
			throw new IllegalArgumentException(
					"httpTransfer only support http protocol");
		}
		final String finalUri = u.getRawQuery() == null ? u.getRawPath() : u
				.getRawPath().concat("?").concat(u.getRawQuery());

		req = new KrakenHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.valueOf(method),
				finalUri);
		req.setHeader("Host", port == 80 ? host : String.format("%s:%s",
				host, port));
		if (keepalive) {
			req.setHeader("Connection", "keep-alive");
			// The key has the same form as TcpConnection.toString, so only a connection earlier
			// returned for this host and port is reused; an empty pool gives null and falls
			// through to a new connection.
			req.conn = connPool.poll(host + ":" + port);
		} else {
			req.setHeader("Connection", "close");
		}
		if (req.conn == null) {
			// The new connection has no channel yet; sendData opens it.
			req.conn = TcpConnectionFactory.getConnection(host, port);
		}

		return req;
	}


	@Override
	public void sendData(KrakenHttpRequest req) {
		// Each request starts with its own budget of maxSendCount attempts.
		sendData(req, new AtomicInteger(maxSendCount));
	}
	
	public void sendData(final KrakenHttpRequest req,final AtomicInteger count) {
		// The counter is shared by the recursive retries in the listener; once it reaches zero the
		// request is dropped silently.
		if (count.get() == 0) {
			return;
		}
		count.decrementAndGet();

		// A pooled connection already has its channel and HTTP handlers, so it is written to
		// without reconnecting.
		if (req.conn.getChannel() != null) {
			req.conn.sendData(req);
			usr.getTrace().info("send directly");
			return;
		}


		ChannelFuture future = req.conn.connectAync();
		
		// The suffix is the attempt number: after the first decrement count is 2, giving 3 - 2 =
		// 1.
		final Transaction t = UserManager.getTransManager().CreateTransaction("httpTransfer_connection_"+(maxSendCount - count.get()), usr.getTrace());
		
		future.addListener(new ChannelFutureListener() {

			@Override
			public void operationComplete(ChannelFuture future)
					throws Exception {

				if (future.isCancelled()) {
					t.commitFail("findCanceled_" + req.conn.toString());
					usr.getTrace().error(t,null,null);
					sendData(req,count);
				} else if (future.isSuccess()) {
					usr.getTrace().info(
							"http future success "
									+ future.getChannel().getLocalAddress()
											.toString());

					t.commitPass();
					usr.getTrace().info(t,null,null);

					// Handlers are added only on a fresh connection, after the pass-through
					// handler from TcpConnectionFactory. Inbound data passes decoder, decompressor
					// and aggregator before apphandler, which so sees one whole KrakenHttpResponse
					// of at most 10 MiB; the encoder, last in the pipeline, is the first to see an
					// outgoing request.
					future.getChannel()
							.getPipeline()
							.addLast("decoder",
									new KrakenHttpResponseDecoder());
					future.getChannel().getPipeline()
							.addLast("decompressor", new HttpContentDecompressor());
					future.getChannel()
							.getPipeline()
							.addLast("aggregator",
									new HttpChunkAggregator(10 * 1024 * 1024));
					future.getChannel()
							.getPipeline()
							.addLast("apphandler",
									new AppUpstreamHandler(req.conn));
					
					future.getChannel().getPipeline()
					.addLast("compressor", new HttpContentCompressor());
					
					future.getChannel().getPipeline()
							.addLast("encoder", new HttpRequestEncoder());
					
					req.conn.sendData(req);
				} else {
					String reason = future.getCause().getMessage();
					usr.getTrace().error(
							"future not success " + reason + " L:"
									+ future.getChannel().getLocalAddress()
									+ "R:" + req.conn.toString());
					t.commitFail(reason + "_" + req.conn.toString());
					// Closing clears the channel, so the retry's connectAync opens a new one
					// instead of taking the direct-send path.
					req.conn.close();
					sendData(req,count);
				}

			}

		});
	}

	/**
	 * Builds a KrakenHttpResponse from the status line split into version, code and reason, so the
	 * cast in AppUpstreamHandler holds.
	 */
	class KrakenHttpResponseDecoder extends HttpResponseDecoder {
		@Override
		protected HttpMessage createMessage(String[] initialLine) {
			return new KrakenHttpResponse(HttpVersion.valueOf(initialLine[0]),
					new HttpResponseStatus(Integer.valueOf(initialLine[1]),
							initialLine[2]));
		}
	}



	class AppUpstreamHandler extends SimpleChannelUpstreamHandler {
		/**
		 * Non-null only while messageReceived is delivering; exceptionCaught uses it to tell
		 * whether the receiver already got this message.
		 */
		KrakenHttpResponse response;
		TcpConnection conn;

		AppUpstreamHandler(TcpConnection conn) {
			this.conn = conn;
			this.response = null;
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
			usr.getTrace().error(conn.getChannel().getLocalAddress().toString());
			usr.getTrace().error(e.getCause());
			// if get an exception before put the coming message into queue
			if (response == null) {
				// The synthetic 410 response carries the cause and its stack trace as its body, so
				// the waiting receiver still gets an answer.
				StringBuffer strackTrace = new StringBuffer(2048);
				strackTrace.append(e.getCause());
				for (StackTraceElement element : e.getCause().getStackTrace()) {
					strackTrace.append("\tat " + element);
				}
				response = new KrakenHttpResponse(HttpVersion.HTTP_1_1,
						new HttpResponseStatus(410, "NoResponseException"));
				response.setContent(ChannelBuffers.copiedBuffer(strackTrace,
						Charset.defaultCharset()));
				receiverContainer.ReceiveComingMessage(conn, response);
			}

			response = null;
			// A failed connection is closed and never put back in the pool.
			conn.close();
		}

		@Override
		public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
			response = (KrakenHttpResponse) e.getMessage();
			
			receiverContainer.ReceiveComingMessage(conn, response);

			if (keepalive) {
				// The pool keeps it only if its channel is still connected.
				connPool.add(conn);
			} else {
				conn.close();
			}
			response = null;
		}
	}

	/**
	 * Idle keep-alive connections grouped by "host:port". Queue changes hold the pool's own
	 * monitor and the ServiceTree monitor; the expiry task takes only the ServiceTree one.
	 */
	class HttpConnectionPool {
		ConcurrentHashMap<String, ConcurrentLinkedQueue<TimeLimitedConnection>> ServiceTree;

		String host;
		int port;

		HttpConnectionPool() {
			ServiceTree = new ConcurrentHashMap<String, ConcurrentLinkedQueue<TimeLimitedConnection>>();
		}

		/**
		 * Disconnected connections are dropped rather than pooled, and each pooled entry starts
		 * its own expiry timer.
		 */
		public synchronized void add(TcpConnection conn) {
			String[] hosts = conn.toString().split(":");
			host = hosts[0];
			port = Integer.parseInt(hosts[1]);
			if (!conn.getChannel().isConnected()) {
				return;
			}

			final String key = conn.toString();
			synchronized (ServiceTree) {
				if (!ServiceTree.containsKey(key)) {
					ServiceTree.put(key, new ConcurrentLinkedQueue<TimeLimitedConnection>());
				}

				ServiceTree.get(key).add(new TimeLimitedConnection(conn));
			}
		}

		/**
		 * Takes the oldest idle connection for key, or null if none. An entry whose channel is
		 * gone is skipped by recursing to the next; this ends because every call removes one
		 * entry.
		 */
		public synchronized TcpConnection poll(final String key) {
			TcpConnection conn = null;
			synchronized (ServiceTree) {
				if (!ServiceTree.containsKey(key)) {
					return null;
				}

				if (ServiceTree.get(key).isEmpty()) {
					return null;
				}

				TimeLimitedConnection tcConnection = ServiceTree.get(key)
						.poll();
				if (tcConnection == null) {
					return null;
				}

				conn = tcConnection.getConnection();
			}
			if (conn == null) {
				return poll(key);
			}

			return conn;
		}

		/**
		 * Closes every pooled connection still usable and empties the map; getConnection also
		 * cancels each expiry timer, and removing keys while iterating is allowed by
		 * ConcurrentHashMap.
		 */
		public synchronized void dispose() {
			for (String key : ServiceTree.keySet()) {
				for (TimeLimitedConnection tc : ServiceTree.get(key)) {
					TcpConnection conn = tc.getConnection();
					if (conn != null) {
						conn.close();
					}
				}

				ServiceTree.remove(key);
			}
		}

		/**
		 * Pairs an idle connection with a timer that closes and removes it if poll does not take
		 * it first.
		 */
		class TimeLimitedConnection {
			protected TcpConnection connection;
			protected Timeout timeout;

			TimeLimitedConnection(final TcpConnection conn) {
				this.connection = conn;

				SafeRunnable task = new SafeRunnable(usr.getTrace()) {
					public void safeRun() {
						// Only one of this task and poll can remove the entry, so a connection
						// already handed out by poll is not closed here.
						synchronized (ServiceTree) {
							if (connection == null) {
								return;
							}
							String key = connection.toString();
							if (ServiceTree.containsKey(key)) {
								if (ServiceTree.get(key).remove(TimeLimitedConnection.this)) {
									connection.close();
								}
							}
						}
					}
				};
				// Expiry is scheduled through UserManager's timer with a delay of 30.
				timeout = UserManager.registerTimerTask(task, 30);
			}

			/**
			 * Cancels expiry, then returns the connection only if its channel is still connected;
			 * otherwise it closes it, forgets it and returns null, which poll treats as stale.
			 */
			TcpConnection getConnection() {
				timeout.cancel();
				if (connection == null) {
					return null;
				}

				if (connection.getChannel() == null) {
					connection = null;
				} else if (!connection.getChannel().isConnected()) {
					connection.close();
					connection = null;
				}

				return connection;
			}
		}
	}

}
