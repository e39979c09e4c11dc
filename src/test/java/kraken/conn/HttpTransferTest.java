/*
 * Runs a local HTTP server on a free port and drives HttpTransfer against it: keep-alive reuse,
 * connections the server closes, connect retries, non-2xx failures, and a behaviour that sends
 * configured headers. The server records client ports (except for /h) and X-Time headers in static
 * concurrent sets, answers /missing with 404 and /close with Connection: close. send registers a
 * receiver on the transfer's container before sending, then blocks up to five seconds for "pass"
 * or the failure reason.
 */
package kraken.conn;

import static kraken.Support.summaryOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kraken.Support;
import kraken.behaviors.OneUrl;
import kraken.common.DefaultHttpMissionReceiver;
import kraken.example.SimpleUrl;
import kraken.userdata.User;

import org.jboss.netty.handler.codec.http.HttpResponse;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class HttpTransferTest {
	static HttpServer server;
	/**
	 * Concurrent sets are used because the server's handler threads write them while the test
	 * thread reads them.
	 */
	static Set<Integer> clientPorts = ConcurrentHashMap.newKeySet();
	static Set<String> timeHeaders = ConcurrentHashMap.newKeySet();

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port; url reads the chosen port back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// the logged-in users of the behaviour test may still send to /h
			if (!path.equals("/h"))
				clientPorts.add(exchange.getRemoteAddress().getPort());
			if (exchange.getRequestHeaders().containsKey("X-Time"))
				timeHeaders.add(exchange.getRequestHeaders().getFirst("X-Time"));
			if (path.equals("/close"))
				exchange.getResponseHeaders().set("Connection", "close");
			// A length of -1 sends the status with no response body.
			exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, -1);
			exchange.close();
		});
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	/**
	 * "pass", or the failed transaction's reason.
	 */
	static String send(HttpTransfer<User> transfer, KrakenHttpRequest req) throws Exception {
		CompletableFuture<String> outcome = new CompletableFuture<String>();
		// The receiver is created before sendData so it is already in the transfer's container
		// when the response arrives; t is the receiver's transaction.
		new DefaultHttpMissionReceiver<HttpResponse>(req, "probe", transfer.receiverContainer) {
			@Override
			public void passProcess(Object sender, HttpResponse rsp) {
				outcome.complete("pass");
			}

			@Override
			public void failProcess(Object sender, HttpResponse rsp) {
				outcome.complete(t.getReason());
			}
		};
		transfer.sendData(req);
		// The bounded wait turns a missing answer into a TimeoutException instead of a hung test.
		return outcome.get(5, TimeUnit.SECONDS);
	}

	String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	@Test
	public void keepAliveRequestsShareOneConnectionAndNon2xxFails() throws Exception {
		// The set is static and shared with other tests, so it is emptied first.
		clientPorts.clear();
		HttpTransfer<User> transfer = new HttpTransfer<User>(new User(), true);
		KrakenHttpRequest first = transfer.getHttpRequest("GET", url("/a"));
		assertEquals("pass", send(transfer, first));
		// the connection goes back to the pool just after its response is handed on
		Thread.sleep(200);
		KrakenHttpRequest second = transfer.getHttpRequest("GET", url("/b?x=a%20b"));
		// The same connection object means the pooled connection was reused; the single client
		// port below confirms that only one TCP connection was made.
		assertSame(first.conn, second.conn);
		// getUri keeps the path and the still-encoded query, without scheme or host.
		assertEquals("/b?x=a%20b", second.getUri());
		assertEquals("pass", send(transfer, second));
		assertEquals(1, clientPorts.size());
		// A 404 fails the transaction, with the status code and phrase as its reason.
		assertEquals("404 Not Found", send(transfer, transfer.getHttpRequest("GET", url("/missing"))));
	}

	@Test
	public void aConnectionClosedByTheServerIsNotReused() throws Exception {
		HttpTransfer<User> transfer = new HttpTransfer<User>(new User(), true);
		KrakenHttpRequest first = transfer.getHttpRequest("GET", url("/close"));
		assertEquals("pass", send(transfer, first));
		// Waits until the client side has noticed the server's close.
		Support.await(() -> !first.conn.isConnected(), 5000);
		KrakenHttpRequest second = transfer.getHttpRequest("GET", url("/a"));
		assertNotSame(first.conn, second.conn);
		assertEquals("pass", send(transfer, second));
	}

	@Test
	public void aRefusedConnectIsTriedThreeTimes() throws Exception {
		// Binding port 0 and then closing the socket leaves a port with nothing listening, so
		// every connect is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		HttpTransfer<User> transfer = new HttpTransfer<User>(new User(), true);
		transfer.sendData(transfer.getHttpRequest("GET", "http://127.0.0.1:" + closed.getLocalPort() + "/"));
		// Each attempt has its own summary, numbered 1 to 3; the test waits for the third and then
		// checks the earlier two.
		Support.await(() -> summaryOf("httpTransfer_connection_3").contains("failed=1"), 5000);
		assertTrue(summaryOf("httpTransfer_connection_1").contains("failed=1"));
		assertTrue(summaryOf("httpTransfer_connection_2").contains("failed=1"));
	}

	@Test
	public void aBehaviourSendsItsConfiguredHeadersAndSpreadsItsRuns() throws Exception {
		User user = (User) Support.loggedIn().getUser(0);
		OneUrl.url = url("/h");
		OneUrl.method = "GET";
		// The value itself contains colons; the server seeing "12:30:00" shows the header is split
		// on its first colon only.
		OneUrl.headers = "X-Time:12:30:00";
		new SimpleUrl(user).go();
		Support.await(() -> timeHeaders.contains("12:30:00"), 5000);

		// 600 runs over an hour: only the first falls in the first second
		User.totalOnlineSeconds = 3600;
		OneUrl.count = 600;
		AtomicInteger runs = new AtomicInteger();
		// go is overridden to count runs instead of sending anything.
		OneUrl<User> behaviour = new OneUrl<User>(user) {
			@Override
			public void go() {
				runs.incrementAndGet();
			}
		};
		behaviour.startAction();
		Thread.sleep(1000);
		assertEquals(1, runs.get());
		// 40 starts over 79 seconds: the last one near the end
		behaviour.workRange = 79;
		assertEquals(77, behaviour.getEvenStartTimePoint(39, 40));
	}

	@Test(expected = IllegalArgumentException.class)
	public void onlyHttpUrlsAreSent() {
		// Only plain http is accepted; an https URL throws IllegalArgumentException.
		new HttpTransfer<User>(new User(), true).getHttpRequest("GET", "https://127.0.0.1/");
	}
}
