/*
 * Base for transports that send messages of type M for a user, which subclasses reach through usr.
 */
package kraken.conn;

import kraken.common.DefaultUser;

public abstract class Transfer<T extends DefaultUser, M> {
	
	public Transfer(T usr) {
		this.usr = usr;
	}

	protected T usr;

	public T getUser() {
		return usr;
	}

	public abstract void sendData(M msg);

	public abstract void disconnect();

}
