/*
 * Message event argument with mutable offline and reply flags, sender type, raw request and an xi
 * value. setFromType and setReply return this so calls can be chained; the other setters return
 * void.
 */
package kraken.userEventArgs;

import java.util.ArrayList;
import java.util.List;

import kraken.common.DefaultMissionReceiver;
import kraken.common.EventArg;

public class MessageArg extends EventArg{
	
	private String xi;
	private boolean isOffline;
	private boolean isReply;
	
	private Object request;
	
	private String fromUserType;
	
	public String getFromUserType() {
		return fromUserType;
	}
	
	public MessageArg setFromType(String type){
		fromUserType = type;
		return this;
	}
	
	public Object getRequest() {
		return request;
	}
	public void setRequest(Object request) {
		this.request = request;
	}

	public String getXi() {
		return xi;
	}
	public void setXi(String xi) {
		this.xi = xi;
	}	
	public boolean isOffline() {
		return isOffline;
	}
	public void setOffline(boolean isOffline) {
		this.isOffline = isOffline;
	}
	
	public boolean isReply() {
		return isReply;
	}	
	public MessageArg setReply(boolean isReply) {
		this.isReply = isReply;
		return this;
	}
	
	/**
	 * Starts empty; getReceiver returns this live list, so callers see later additions.
	 */
	private List<DefaultMissionReceiver<?>> receiver = new ArrayList<DefaultMissionReceiver<?>>();
	public List<DefaultMissionReceiver<?>> getReceiver() {
		return receiver;
	}

	/**
	 * Appends rather than replaces, so repeated calls accumulate receivers, duplicates included.
	 */
	public synchronized void setReceiver(DefaultMissionReceiver<?> receiver) {
		this.receiver.add(receiver);
	} 
}
