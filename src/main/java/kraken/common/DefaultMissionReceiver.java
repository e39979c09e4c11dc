/*
 * Base one-time receiver that ties a response to a transaction. The constructor starts the
 * transaction and registers the receiver in the container under key. process commits pass or fail
 * and calls passProcess or failProcess. On timeout the receiver is removed and failProcess gets a
 * null response. cancel removes it and commits pass.
 */
package kraken.common;

import kraken.trace.Tracing;
import kraken.utils.EventHandler;
import kraken.utils.HandleType;
import kraken.utils.IMissionReceiver;

public abstract class DefaultMissionReceiver<T> implements IMissionReceiver<T> {
	protected Tracing trace;
	protected Transaction t;
	protected String failedReason;
	private Object key;
	private IReceiverContainer<T> container;

	protected DefaultMissionReceiver(String transName, Object key,
			IReceiverContainer<T> container) {
		// Uses UserManager.transTimeout as the timeout.
		this(transName, UserManager.transTimeout, key, container);
	}

	protected DefaultMissionReceiver(String transName, int transTimeout,
			Object key, IReceiverContainer<T> container) {
		trace = container.getTrace();
		this.key = key;
		this.container = container;
		t = UserManager.getTransManager().CreateTransaction(transName,
				transTimeout, trace);
		// Kept as the failure text unless isTransactionPass sets a reason.
		failedReason = "UnKnow";
		container.addHandler(key,this);// 注册处理者
		t.transactionIsTimeout.addEventHandler(new EventHandler<Object>() {// 超时则删除
					public void process(Object sender, Object args) {
						DefaultMissionReceiver.this.container
								.RemoveHandler(
										DefaultMissionReceiver.this.key,
										DefaultMissionReceiver.this);
						trace.error(t, getRequest(), null);
						failProcess(sender, null);
					}
				});
	}


	@Override
	public final void process(Object sender, T rsp) {
		try {
			if (sender instanceof Throwable) {
				t.commitFail((((Throwable) sender).getMessage()));
				failProcess(sender, rsp);
			}

			else if (isTransactionPass(rsp)) {
				t.commitPass();
				passProcess(sender, rsp);
			} else {
				t.commitFail(failedReason);
				failProcess(sender, rsp);
			}
		} finally {
			if (t.isUnCommitted()) {
				t.commitFail("RspProcessingException");
			}
			if (t.isPassed()) {
				trace.info(t, getRequest(), rsp);
			} else {
				trace.error(t, getRequest(), rsp);
			}
		}
	}

	public abstract boolean isTransactionPass(T args);

	public abstract Object getRequest();

	public void passProcess(Object sender, T args) {
	}

	public void failProcess(Object sender, T args) {

	}

	@Override
	public HandleType getType() {
		return HandleType.onetime;
	}
	
	/**
	 * Commits pass, so a cancelled receiver is not recorded as a failure.
	 */
	public void cancel(){
		container.RemoveHandler(key,this);
		t.commitPass();
	}

}
