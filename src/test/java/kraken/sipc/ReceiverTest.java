/*
 * Feeds SIP-C text through a parser into a receiver container, keyed by SipcMessageKeyTool, and
 * checks which receiver each message reaches. receive builds a fresh parser for each call and
 * routes every message it parses; expect registers a response receiver for a request and returns a
 * future holding "pass" or the failure reason. The tests cover provisional and final responses,
 * unmatched responses raising the unexpected event, error codes, timeouts and long-lived request
 * receivers.
 */
package kraken.sipc;

import static kraken.Support.summaryOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import kraken.common.MissionReceiverContainer;
import kraken.common.UserManager;
import kraken.sipc.message.SipcMessage;
import kraken.sipc.message.SipcRequest;
import kraken.sipc.message.SipcResponse;
import kraken.trace.Tracing;
import kraken.utils.EventHandler;

import org.junit.Test;

/**
 * Messages parsed from the wire and routed by their receiver key, as a SIP-C connection does.
 */
public class ReceiverTest {
	MissionReceiverContainer<SipcMessage> container = new MissionReceiverContainer<SipcMessage>(new Tracing("sipc"));
	SipcMessageFactory factory = new SipcMessageFactory();
	List<SipcMessage> unexpected = new ArrayList<SipcMessage>();

	void receive(String text) throws Exception {
		SipcParse parser = new SipcParse();
		// The key is derived from the message itself, so a response finds the receiver registered
		// under its request's key.
		parser.messageReceive = msg -> container.ReceiveComingMessage(SipcMessageKeyTool.getReceiverKeyName(msg), msg);
		parser.parse(text);
	}

	/**
	 * "pass", or the failed transaction's reason.
	 */
	CompletableFuture<String> expect(SipcRequest req, String name) {
		CompletableFuture<String> outcome = new CompletableFuture<String>();
		// Constructing the receiver registers it in the container; its callbacks complete the
		// returned future.
		new DefaultSipcResponseReceiver<SipcMessage>(req, name, container) {
			@Override
			public void passProcess(Object sender, SipcMessage rsp) {
				outcome.complete("pass");
			}

			@Override
			public void failProcess(Object sender, SipcMessage rsp) {
				outcome.complete(t.getReason());
			}
		};
		return outcome;
	}

	static String text(SipcMessage msg) throws Exception {
		return new String(msg.toByteArray(), "UTF-8");
	}

	@Test
	public void aResponseReachesTheReceiverOfItsRequest() throws Exception {
		container.getUnexpectedMsgEvent().addEventHandler(new EventHandler<SipcMessage>() {
			public void process(Object sender, SipcMessage msg) {
				unexpected.add(msg);
			}
		});
		SipcRequest invite = factory.createRequest("I", "sip:700000001@example.org;p=1", "SIP-C/4.0");
		SipcRequest other = factory.createRequest("I", "sip:700000002@example.org;p=1", "SIP-C/4.0");
		CompletableFuture<String> outcome = expect(invite, "invite");

		// A 180 for the invite counts under invite_180 but leaves the outcome open.
		receive(text(new SipcResponse(180, invite)));
		receive(text(new SipcResponse(200, other)));
		// Both messages so far raise the unexpected event: the 180 as well as the 200 for a
		// request nobody waits on.
		assertEquals(2, unexpected.size());
		assertTrue(summaryOf("invite_180").contains("passed=1"));
		assertTrue(!outcome.isDone());

		receive(text(new SipcResponse(200, invite)));
		// getNow succeeds right after receive, so delivery happens on the calling thread.
		assertEquals("pass", outcome.getNow(null));
		assertTrue(summaryOf("invite").contains("passed=1 failed=0"));
	}

	@Test
	public void aFinalErrorFailsWithCodeAndReason() throws Exception {
		SipcRequest msg = factory.createRequest("M", "sip:700000001@example.org;p=1", "SIP-C/4.0");
		CompletableFuture<String> outcome = expect(msg, "message");
		receive(text(new SipcResponse(486, msg)));
		// The reason joins the status code and its phrase.
		assertEquals("486 Busy Here", outcome.getNow(null));
	}

	@Test
	public void anUnansweredRequestTimesOut() throws Exception {
		// transTimeout is static, so this value stays set for later tests in the same JVM.
		UserManager.transTimeout = 1;
		SipcRequest msg = factory.createRequest("M", "sip:700000001@example.org;p=1", "SIP-C/4.0");
		CompletableFuture<String> outcome = expect(msg, "unanswered");
		assertEquals("timeout", outcome.get(5, TimeUnit.SECONDS));
		assertTrue(summaryOf("unanswered").contains("passed=0 failed=1"));
	}

	@Test
	public void incomingRequestsAreAnsweredExceptBN() throws Exception {
		List<SipcResponse> answers = new ArrayList<SipcResponse>();
		// One long-lived receiver for each key; the BN request below carries N: PresenceV4, which
		// matches the second key.
		for (String key : new String[] { "M", "BN-PresenceV4" })
			new SipcRequestLongliveReceiver<SipcMessage>(key, "incoming", container) {
				@Override
				public void passProcess(SipcRequest req, SipcResponse rsp) {
					answers.add(rsp);
				}
			};
		receive("BN 700000000 SIP-C/4.0\r\nI: 3\r\nQ: 1 BN\r\nN: PresenceV4\r\n\r\n");
		receive("M 700000000 SIP-C/4.0\r\nI: 4\r\nQ: 1 M\r\n\r\n");
		receive("M 700000000 SIP-C/4.0\r\nI: 5\r\nQ: 1 M\r\n\r\n");
		// Three answers: null for the BN request and a response for each M, since a long-lived
		// receiver is reached by both; the third carries call id 5 from the second M.
		assertEquals(3, answers.size());
		assertNull(answers.get(0));
		assertEquals(200, answers.get(1).getStatusCode());
		assertEquals("5", answers.get(2).getCallID().getValue());
	}
}
