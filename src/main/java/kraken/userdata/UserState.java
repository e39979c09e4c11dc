/*
 * Tracks a user's login state through offline, trying and online. Built in each init(), it
 * schedules the next delayStart for the end of the remaining online time, and a passed login
 * cancels that. A failure schedules a relogin after a growing delay, within the retry limit and
 * the time left.
 */
package kraken.userdata;

import java.util.UUID;

import kraken.behaviors.Behavior;
import kraken.common.EventArg;
import kraken.common.SafeRunnable;
import kraken.common.UserManager;
import kraken.utils.EventHandler;

import org.jboss.netty.util.Timeout;

public class UserState extends Behavior {
	int reloginTimes;
	LoginState curState;
	Timeout nextStartTimeOut;

	UserState(User user) {
		super(user);
		this.reloginTimes = 1;
		this.curState = LoginState.offline;
		this.nextStartTimeOut = usr.delayStart(usr.getRemainOnlineSeconds());
		rlogin = new SafeRunnable(trace) {
			@Override
			public void safeRun() {
				// User is changed the uuid whenever do a relogin process.
				usr.setIdentifyId(UUID.randomUUID().toString());
				reloginTimes++;
				curState = LoginState.offline;// set User state to offline
				UserManager.getTransManager().CreateTransaction(
						getTransName("relogin_" + reloginTimes), 0, false);

				trace.error("relogin_" + reloginTimes);
				usr.entrance.startAction();

			}
		};
	}

	private int getReloginDelaySeconds() {
		// The delay grows 25 s per attempt, so attempt 2 waits 50 s.
		return reloginTimes * 25;
	}

	final SafeRunnable rlogin;

	synchronized void setLoginfailed() {
		// While trying, repeated failures do nothing; the relogin run sets offline again.
		if (this.curState == LoginState.trying)
			return;
		this.curState = LoginState.trying;

		if (nextStartTimeOut == null)
			nextStartTimeOut = usr.delayStart(usr.getRemainOnlineSeconds());

		// No relogin when fewer than 120 s would remain after the delay.
		if (usr.getRemainOnlineSeconds() - getReloginDelaySeconds() < 120)
			return;
		if (reloginTimes > User.maxReloginTimes)
			return;

		UserManager.registerTimerTask(rlogin, getReloginDelaySeconds());
	}

	EventHandler<EventArg> setLoginPassed = new EventHandler<EventArg>() {
		@Override
		public void process(Object sender, EventArg args) {
			nextStartTimeOut.cancel();
			nextStartTimeOut = null;
			curState = LoginState.online;
		}
	};

	synchronized boolean isLogined() {
		return this.curState == LoginState.online;
	}
}
