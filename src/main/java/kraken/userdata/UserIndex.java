/*
 * Holds one user's identity strings, a password and a list of events queued for replay at login.
 * The string fields start empty; the mobile number, sid and password setters ignore null, and
 * setUri also derives the sid or mobile number. UserPool builds these objects and hands them out
 * round-robin.
 */
package kraken.userdata;

import com.feinno.util.Combo2;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import kraken.common.EventArg;
import kraken.userEventArgs.MessageArg;
import kraken.userEventArgs.UserEventType;

public class UserIndex {
	private String mobileNo;
	private String userId;
	private String sid;
	private String email;
	private String uri;
	private String pwd;
	/**
	 * Returned live by getOfflineEvent; User's LOGIN_ON handler replays the entries and then
	 * clears them.
	 */
	private List<Combo2<UserEventType, EventArg>> offlineEvent;
	/**
	 * True while the index sits in the pool unused; getNewUserIndex sets it to false.
	 */
	private boolean isOfflineIndex;

	public UserIndex() {
		mobileNo = "";
		userId = "";
		sid = "";
		email = "";
		uri = "";
		pwd = "";
		offlineEvent = new LinkedList<Combo2<UserEventType, EventArg>>();
		isOfflineIndex = false;
	}

	private Hashtable<String, String> parameter = null;

	public Hashtable<String, String> getParameter() {
		return this.parameter;
	}

	public void setParameter(Hashtable<String, String> param) {
		this.parameter = param;

	}

	public String getMobileNo() {
		return mobileNo;
	}

	public UserIndex setMobileNo(String mobile) {
		if (mobile != null)
			this.mobileNo = mobile;
		return this;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * Unlike the mobile number and sid setters, this one stores null as given.
	 */
	public UserIndex setUserId(String uid) {

		this.userId = uid;
		return this;
	}

	public String getSid() {
		return sid;
	}

	public UserIndex setSid(String sid) {
		if (sid != null)
			this.sid = sid;
		return this;
	}

	public String getEmail() {
		return email;
	}

	public UserIndex setEmail(String email) {
		this.email = email;
		return this;
	}

	public String getUri() {
		return uri;
	}

	public UserIndex setUri(String uri) {
		if (uri == null)
			return this;

		// "sip:123@host" sets sid to "123", and "tel:139@host" sets mobileNo to "139"; any other
		// uri only sets uri.
		if (uri.startsWith("sip:"))
			this.sid = uri.split("@")[0].split(":")[1];

		else if (uri.startsWith("tel:"))
			this.mobileNo = uri.split("@")[0].split(":")[1];

		this.uri = uri;
		return this;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		if (pwd != null)
			this.pwd = pwd;
	}

	/**
	 * if there is some offline event,when the user start,it will invoke this
	 * event.
	 * 
	 * @return offline event list.
	 */
	public List<Combo2<UserEventType, EventArg>> getOfflineEvent() {
		return this.offlineEvent;
	}

	public void addOfflineEvent(UserEventType eventType, MessageArg arg) {
		offlineEvent.add(new Combo2<UserEventType, EventArg>(eventType, arg));
	}

	@Override
	public String toString() {
		return String
				.format("MobileNo:%s,Sid:%s,UserID:%s,Uri:%s,Password:%s",
						this.getMobileNo(), this.getSid(), this.getUserId(),
						this.getUri(), this.getPwd());
	}

	public boolean isOfflineIndex() {
		return isOfflineIndex;
	}

	public void setOfflineIndex(boolean isOfflineIndex) {
		this.isOfflineIndex = isOfflineIndex;
	}
}
