/*
 * Mutable event argument holding a URI, a user ID and one untyped payload object, each set and
 * read through plain accessors; all start null.
 */
package kraken.userEventArgs;

import kraken.common.EventArg;

/**
 * 单个参数，单个对象
 */
public class CommonEventArgs extends EventArg {
	
	String uri;
	String userId;
	public Object argObj;
	
	public void setUri(String uri){
		this.uri = uri;
	}
	
	public void setUserId(String userId){
		this.userId = userId;
	}
	
	public String getUri(){
		return uri;
	}
	
	public String getUserId(){
		return userId;
	}
	
	public void setArgObj(Object o){
		this.argObj = o;
	}
	
	public Object getArgObj(){
		return argObj;
	}
}
