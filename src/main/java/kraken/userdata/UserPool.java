package kraken.userdata;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

import kraken.common.UserManager;

/**
 * Round-robin pool of account indexes shared by users that use it.
 */
public class UserPool {
	public UserPool(Queue<Hashtable<String, String>> param) {
		// Drains the given queue; it is empty afterwards.
		for (Hashtable<String, String> u = param.poll(); u != null; u = param
				.poll()) {
			// Create indexes based on the parameters Hashtable.
			UserIndex index = new UserIndex();
			// Input user's information into the new index.
			index.setMobileNo(u.get("MobileNo"));
			index.setSid(u.get("Sid"));
			index.setUri(u.get("Uri"));
			index.setUserId(u.get("UserId"));
			index.setPwd(u.get("Password"));

			// Mark the new index as offline raw user index.
			index.setOfflineIndex(true);

			// Bind original input parameters to the index.
			index.setParameter(u);

			// Add the new index to the UserIndexPool.
			indexPool.add(index);
		}

		if (UserManager.skipUserInUserPool == 0)
			return;

		// Rotates the first skipUserInUserPool indexes to the back, clearing their offline flag.
		for (int i = 0; i < UserManager.skipUserInUserPool; i++)
			getNewUserIndex();
	}

	private Queue<UserIndex> indexPool = new LinkedList<UserIndex>();

	/**
	 * The head moves to the tail, so indexes are reused cyclically. The pool must not be empty.
	 */
	public UserIndex getNewUserIndex() {
		UserIndex index = this.indexPool.poll();
		this.indexPool.offer(index);
		index.setOfflineIndex(false);
		return index;
	}

	public UserIndex getOneNextRoundUserIndex() {
		return this.indexPool.peek();

	}

	/**
	 * A copy without the last index, which is the one most recently handed out.
	 */
	public Iterator<UserIndex> getNextRoundUsers() {
		LinkedList<UserIndex> tmp = new LinkedList<UserIndex>(this.indexPool);
		tmp.removeLast();
		return tmp.iterator();
	}
}
