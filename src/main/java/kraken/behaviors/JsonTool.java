/*
 * Builds a JSON object through chained put calls and also reads HTTP responses as JSON.
 * getJsonObject hands over what was built and starts a new empty object. The read helpers log JSON
 * errors to the user's trace and return null instead of throwing.
 */
package kraken.behaviors;

import java.nio.charset.Charset;

import kraken.trace.Tracing;
import kraken.userdata.User;

import org.jboss.netty.handler.codec.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonTool {
	public Tracing trace;
	/**
	 * Starts as an empty object in the constructor and is replaced with a new one by each
	 * getJsonObject call.
	 */
	private JSONObject jsonObject = null;
	
	/**
	 * Hands over the object built since the last call and starts a fresh one, so two calls in a
	 * row return the built object and then an empty one.
	 */
	public JSONObject getJsonObject(){
		JSONObject tmpObj=jsonObject;
		jsonObject=new JSONObject();
		return tmpObj;
	}
	public void setJsonObject(JSONObject jo){
		jsonObject=jo;
	}
	public JsonTool(User usr) {
		trace=usr.getTrace();
		jsonObject=new JSONObject();	
	}
	
	/**
	 * The body is decoded as UTF-8. If parsing fails, the error is logged and null is returned,
	 * which the getters below must not receive, since they call has on their argument.
	 */
	public JSONObject loadJsonFromRsp(HttpResponse args){
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(args.getContent().toString(Charset.forName("utf-8")));


		} catch (JSONException e) {
			trace.error("JsonTool new jsonObject error:"
					+ e.toString());

		}
		return jsonObj;
	}

	/**
	 * Returns null both when the key is absent and when getString fails.
	 */
	public String getJsonPropertyValue(JSONObject jsonObj, String property) {
		String value = null;
		if (jsonObj.has(property)) {
			try {
				value = jsonObj.getString(property);
			} catch (JSONException e) {
				trace.error("JsonTool getString error:" + e.toString());
			}
		}
		return value;
	}

	/**
	 * Reads jsonObj[property][childProperty]. It returns null if property is missing, is not an
	 * object, or lacks childProperty.
	 */
	public String getValueFromJsonProperty(JSONObject jsonObj, String property, String childProperty) {
		String value = null;
		JSONObject result = null;
		if (jsonObj.has(property)) {
			try {
				result = jsonObj.getJSONObject(property);
				value=result.getString(childProperty);
			} catch (JSONException e) {
				trace.error("JsonTool getJsonObject or getString error:"+ e.toString());
			}
		}
		return value;
	}
	/**
	 * Each put overload returns this for chaining. A JSON error is printed to stderr, not to the
	 * trace, and the chain goes on.
	 */
	public JsonTool put(String key,JSONObject value){
		try {
			jsonObject.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
	
	public JsonTool put(String key,JSONArray value){
		try {
			jsonObject.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
	
	public JsonTool put(String key,String value){
		try {
			jsonObject.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
	
	public JsonTool put(String key,int value){
		try {
			jsonObject.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
}
