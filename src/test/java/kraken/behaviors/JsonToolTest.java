/*
 * Checks JsonTool's chained puts and its reads from a response body: a nested value reads back,
 * while a missing key, a key holding an object, a path through a non-object and a malformed body
 * each give null.
 */
package kraken.behaviors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import kraken.conn.KrakenHttpResponse;
import kraken.userdata.User;

import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.jboss.netty.handler.codec.http.HttpVersion;
import org.json.JSONObject;
import org.junit.Test;

public class JsonToolTest {

	/**
	 * Builds a 200 HTTP/1.1 response whose content is the body's bytes in the platform default
	 * charset.
	 */
	static KrakenHttpResponse response(String body) {
		KrakenHttpResponse rsp = new KrakenHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK);
		rsp.setContent(ChannelBuffers.copiedBuffer(body.getBytes()));
		return rsp;
	}

	@Test
	public void chainedPutsReadBackAndMissingOrMalformedGiveNull() {
		JsonTool json = new JsonTool(new User());
		JSONObject inner = json.put("sid", "700000000").put("pool", 1).getJsonObject();
		JSONObject outer = json.put("user", inner).put("type", "web").getJsonObject();

		JSONObject read = json.loadJsonFromRsp(response(outer.toString()));
		assertEquals("web", json.getJsonPropertyValue(read, "type"));
		assertEquals("700000000", json.getValueFromJsonProperty(read, "user", "sid"));
		assertNull(json.getJsonPropertyValue(read, "missing"));
		// A key that holds an object gives null here; its inner values are reached through
		// getValueFromJsonProperty instead.
		assertNull(json.getJsonPropertyValue(read, "user"));
		assertNull(json.getValueFromJsonProperty(read, "type", "sid"));
		assertNull(json.loadJsonFromRsp(response("{not json")));
		// After the puts and reads above, the tool's own object is expected to hold no keys.
		assertEquals(0, json.getJsonObject().length());
	}
}
