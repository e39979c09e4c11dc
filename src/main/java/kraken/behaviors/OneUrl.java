/*
 * Base behavior for a single configured request. startAction schedules go() count times, spread
 * across the user's online time. The request settings are static fields, and the header string is
 * parsed into name/value pairs per instance.
 */
package kraken.behaviors;

import java.util.ArrayList;
import java.util.List;

import kraken.common.SafeRunnable;
import kraken.conn.HttpTransfer;
import kraken.userdata.User;

public abstract class OneUrl<T extends User> extends MethodDispatcher<T>
		implements IPositiveBehavior {

	/**
	 * Hides the superclass field of the same name. super() has already registered a transfer, so
	 * this lookup gets that same object.
	 */
	protected HttpTransfer<T> transfer;

	public static String cookie = "";
	public static String method = "";
	public static String headers = "";
	public static String url = "";
	public static String content = "";
	/**
	 * Hides MethodDispatcher.count; startAction passes this one.
	 */
	public static int count = 1;
	protected List<String[]> headerList = new ArrayList<String[]>();
	public static String referer = "";
	public static String origin = "";


	/**
	 * Wraps go() in a SafeRunnable using the user's trace, for batchRun to schedule.
	 */
	SafeRunnable safeRun;

	public OneUrl(T usr) {
		super(usr);

		transfer = (HttpTransfer<T>) usr.tranferMgr
				.getTransfer(TransferType.httpConnection);	
	
		if (transfer == null) {
			transfer = new HttpTransfer<T>(usr,true);
			usr.tranferMgr.setTransfer(TransferType.httpConnection, transfer);
		}
		
		// Format is "Name:Value#Name:Value". Each entry is split at its first colon, so a value
		// may contain ':'.
		if (!headers.equals("")) {
			String[] splitHeader = headers.split("#");
			for (String header : splitHeader) {
				String[] headerCell = header.split(":", 2);
				headerList.add(headerCell);
			}
		}

		safeRun = new SafeRunnable(usr.getTrace()) {
			@Override
			public void safeRun() throws Exception {
				go();
			}
		};
	}

	@Override
	public void startAction() {
		batchRun(safeRun, count);
	}
	
	/**
	 * Empty hook that subclasses override with the actual request.
	 */
	public void go(){		
	}

}
