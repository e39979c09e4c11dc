/*
 * A runnable that calls contitionalRun only if the user still allows the identify id captured at
 * construction.
 */
package kraken.common;

import kraken.utils.IAllowable;

//带添加依赖条件的Runnable定义
public abstract class ConditionRunnable extends SafeRunnable {
	protected IAllowable condition;
	private String identifyId;

	public ConditionRunnable(DefaultUser usr) {
		super(usr.getTrace());
		this.condition = usr;
		this.identifyId = usr.getIdentifyId();
	}

	@Override
	public void safeRun() {
		// The id was read once in the constructor, so a later setIdentifyId on the user does not
		// change it here.
		if (condition.isAllowable(identifyId)) {
			contitionalRun();
		}
	}

	public abstract void contitionalRun();

}
