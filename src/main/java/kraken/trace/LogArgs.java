package kraken.trace;

import java.util.Date;

/**
 * One logged line: who logged it, what, and when it was made.
 */
public class LogArgs {
	private String ownerId;
	private String message;
	private Date time;

	public LogArgs(String ownerId, String message) {
		this.ownerId = ownerId;
		this.message = message;
		this.time = new Date();
	}

	public String getOwnerId() {
		return ownerId;
	}

	public String getMessage() {
		return message;
	}

	public Date getTime() {
		return time;
	}

	@Override
	public String toString() {
		return ownerId + " " + getMessage();
	}
}
