/*
 * Base user that keeps a position, a trace, its manager and an identify id. As IAllowable it is
 * the condition a ConditionRunnable checks. Subclasses take parameters and start; dispose does
 * nothing by default.
 */
package kraken.common;

import java.util.Date;
import java.util.Hashtable;
import java.util.Queue;

import kraken.trace.Tracing;
import kraken.utils.IAllowable;

public abstract class DefaultUser implements IAllowable {
	protected int position;
	protected Date startTime;
	protected Tracing trace;
	public UserManager manager;
	private String identifyId;

	public int getPosition() {
		return position;
	}

	public void setPosition(int pos) {
		this.position = pos;
	}

	public abstract void setParameter(Queue<Hashtable<String, String>> parameters);

	public abstract void start();

	public Tracing getTrace() {
		return trace;
	}

	public void setManager(UserManager manager) {
		this.manager = manager;
	}

	public UserManager getManager() {
		return manager;
	}

	public String getIdentifyId() {
		return identifyId;
	}

	/**
	 * A ConditionRunnable copies this id when it is created, so a change here does not reach
	 * runnables that already exist.
	 */
	public void setIdentifyId(String id) {
		this.identifyId = id;
	}
	
	public void dispose(){
		
	}
}
