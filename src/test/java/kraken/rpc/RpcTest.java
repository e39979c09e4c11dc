/*
 * Exercises RPC calls over TCP against a stub server that is started fresh for each test on a free
 * port, and response receivers fed by hand. connect registers a Calc.slow method that sleeps 1500
 * ms before echoing its argument; stop disposes the transfer before stopping the server. The proxy
 * tests check that answers reach their own callbacks and that failures are counted in summaries.
 * The Probe tests push responses straight into a container under sequence 7 to check body decoding
 * and error handling.
 */
package kraken.rpc;

import static kraken.Support.summaryOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import kraken.Support;
import kraken.common.SimpleReceiverContainer;
import kraken.trace.LogArgs;
import kraken.trace.Tracing;
import kraken.userdata.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.feinno.rpc.channel.RpcBody;
import com.feinno.rpc.channel.RpcMessage;
import com.feinno.rpc.channel.RpcRequest;
import com.feinno.rpc.channel.RpcResponse;
import com.feinno.rpc.channel.RpcResponseHeader;
import com.feinno.rpc.channel.RpcReturnCode;

import rpcserver.RpcStubServer;

public class RpcTest {
	RpcStubServer server;
	RpcTcpTransfer transfer;

	@Before
	public void connect() throws Exception {
		server = new RpcStubServer();
		// The 1500 ms sleep keeps a call pending long enough for the connection to be closed under
		// it.
		server.register("Calc", "slow", arg -> {
			Thread.sleep(1500);
			return arg;
		});
		int port = server.start("127.0.0.1", 0);
		transfer = new RpcTcpTransfer(new User(), "127.0.0.1", port);
		transfer.connect();
	}

	@After
	public void stop() {
		transfer.dispose();
		server.stop();
	}

	@Test
	public void callsGetTheirOwnAnswersAndUnknownMethodsFail() throws Exception {
		RpcMethodProxy echo = new RpcMethodProxy("EchoService", "echo", "tel:13800000000", String.class, transfer);
		CompletableFuture<Object> a = new CompletableFuture<Object>();
		CompletableFuture<Object> b = new CompletableFuture<Object>();
		// Two calls are in flight on one connection, and each future must get its own echo,
		// whatever order the answers arrive in.
		echo.invoke("a", a::complete);
		echo.invoke("b", b::complete);
		assertEquals("echo:a", a.get(5, TimeUnit.SECONDS));
		assertEquals("echo:b", b.get(5, TimeUnit.SECONDS));

		CompletableFuture<Object> failed = new CompletableFuture<Object>();
		// The second callback is the failure path, which completes with null; the success path
		// completes with "passed", so a wrong outcome shows up in the assertion.
		new RpcMethodProxy("EchoService", "nope", "", String.class, transfer).invoke("c", v -> failed.complete("passed"),
				failed::complete);
		assertNull(failed.get(5, TimeUnit.SECONDS));
		// The summary name joins service and method with an underscore.
		assertTrue(summaryOf("EchoService_nope").contains("passed=0 failed=1"));
	}

	@Test
	public void aClosedConnectionFailsWhatWaits() throws Exception {
		CompletableFuture<Object> failed = new CompletableFuture<Object>();
		new RpcMethodProxy("Calc", "slow", "", String.class, transfer).invoke("x", v -> failed.complete("passed"),
				failed::complete);
		// 500 ms lets the call reach the server while still inside its 1500 ms sleep.
		Thread.sleep(500);
		// Stop runs on its own thread, so the test thread can go straight to waiting for the
		// failure.
		new Thread(server::stop).start();
		assertNull(failed.get(5, TimeUnit.SECONDS));
		assertTrue(summaryOf("Calc_slow").contains("passed=0 failed=1"));
	}

	/**
	 * A receiver for sequence 7 that keeps what its pass callback got.
	 */
	static class Probe extends RpcResponseReceiver<RpcMessage<RpcResponseHeader>> {
		CompletableFuture<Object> value = new CompletableFuture<Object>();

		Probe(String name, Class<?> retClass, SimpleReceiverContainer<RpcMessage<RpcResponseHeader>> container) {
			// request() is static because the request must exist before the super constructor
			// runs.
			super(request(), name, retClass, container);
		}

		static RpcRequest request() {
			RpcRequest req = new RpcRequest();
			// Sequence 7 is the key the tests later pass to ReceiveComingMessage.
			req.getHeader().setSequence(7);
			return req;
		}

		@Override
		public void passProcess(Object value) {
			this.value.complete(value);
		}

		String reason() {
			return t.getReason();
		}
	}

	@Test
	public void theReceiverDecodesTheBodyItIsAskedFor() throws Exception {
		SimpleReceiverContainer<RpcMessage<RpcResponseHeader>> container = new SimpleReceiverContainer<RpcMessage<RpcResponseHeader>>(
				new Tracing("rpc"));
		Probe typed = new Probe("typed", String.class, container);
		// Delivered under key 7, the body is decoded to the String "v"; the getNow default "not
		// passed" tells a missing call apart from a null value.
		container.ReceiveComingMessage(7, new RpcResponse(7, RpcReturnCode.OK, new RpcBody("v", false)));
		assertEquals("v", typed.value.getNow("not passed"));

		// With no return class the receiver still passes, but with a null value.
		Probe untyped = new Probe("untyped", null, container);
		container.ReceiveComingMessage(7, new RpcResponse(7, RpcReturnCode.OK, new RpcBody("v", false)));
		assertNull(untyped.value.getNow("not passed"));

		Probe empty = new Probe("empty", String.class, container);
		// A response with no body also passes with null.
		container.ReceiveComingMessage(7, new RpcResponse(7, RpcReturnCode.OK, null));
		assertNull(empty.value.getNow("not passed"));
	}

	@Test
	public void anErrorBodyFailsWithTheReturnCodeAndTracesTheException() throws Exception {
		SimpleReceiverContainer<RpcMessage<RpcResponseHeader>> container = new SimpleReceiverContainer<RpcMessage<RpcResponseHeader>>(
				new Tracing("rpc"));
		Probe failing = new Probe("failing", String.class, container);
		// This first call empties the error list, so the read below holds only errors from this
		// delivery.
		Tracing.getErrorList();
		container.ReceiveComingMessage(7, new RpcResponse(7, RpcReturnCode.ServerFailed,
				new RpcBody(new IllegalStateException("broken handler"), true)));
		// The failure reason is the return code's name.
		assertEquals("ServerFailed", failing.reason());
		boolean traced = false;
		for (LogArgs args : Tracing.getErrorList())
			traced |= args.getMessage().contains("broken handler");
		assertTrue(traced);
	}
}
