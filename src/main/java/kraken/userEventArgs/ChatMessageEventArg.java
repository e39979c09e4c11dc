/*
 * Event argument for a chat message that can also carry the SIPC request it arrived with; the
 * receiver user is only set by writing toUser directly.
 */
package kraken.userEventArgs;

import kraken.common.EventArg;
import kraken.sipc.message.SipcRequest;
import kraken.userdata.User;

public class ChatMessageEventArg extends EventArg {
	
	public String message;
	
	public SipcRequest request;
	
	/**
	 * 接收者
	 */
	public User toUser;
	
	public ChatMessageEventArg(String message){
		this.message = message;
	}
	
	public ChatMessageEventArg(String message,SipcRequest request){
		this(message);
		this.request = request; 
	}
	
	public String getMessage(){
		return message;
	}
}
