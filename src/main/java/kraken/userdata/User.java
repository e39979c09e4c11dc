/*
 * Simulates one client user whose lifecycle runs on timer tasks: start() schedules delayStart,
 * which runs init() and then the entrance behavior's startAction. init() resets all per-round
 * state: the index taken from the shared UserPool, credentials, event map, trace, login state and
 * buddy and group managers. It also picks a user type at random by weight. Event handlers live in
 * a per-round map guarded by eventSyncObject, and handlers that belong to the next round are
 * parked until init() merges them. LOGIN_ON builds the configured behaviors, starts positive ones
 * at random delays and replays the index's queued offline events.
 */
package kraken.userdata;

import com.feinno.util.Combo2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kraken.behaviors.Behavior;
import kraken.behaviors.FetionConfig;
import kraken.behaviors.IPassiveBehavior;
import kraken.behaviors.IPositiveBehavior;
import kraken.behaviors.TranferManager;
import kraken.behaviors.UnforgetableEventHandler;
import kraken.behaviors.UserTypeConfig;
import kraken.common.ConditionRunnable;
import kraken.common.DefaultUser;
import kraken.common.EventArg;
import kraken.common.SafeRunnable;
import kraken.common.Transaction;
import kraken.common.UserManager;
import kraken.trace.Tracing;
import kraken.userEventArgs.MessageArg;
import kraken.userEventArgs.UserEventType;
import kraken.utils.Event;
import kraken.utils.EventHandler;
import kraken.utils.HandleType;

import org.dom4j.Element;
import org.jboss.netty.util.Timeout;

public class User extends DefaultUser {
	/**
	 * Session length shared by all users: getRemainOnlineSeconds counts down from it since
	 * startTime, and start() also uses it as the logon interval when logonInterval is 0.
	 */
	public static int totalOnlineSeconds;
	/**
	 * Spreads first starts: the user at position p of n waits logonInterval*p/n seconds, e.g.
	 * 600*3/10 = 180 s.
	 */
	public static int logonInterval;
	public static int maxReloginTimes;
	public static int mobileBuddyNumber;
	public static int neighborRadius;
	/**
	 * Fallback returned by getPassword when the index's own password is empty.
	 */
	public static String password;
	public static String domain;
	IPositiveBehavior entrance;
	public String clientVersion;

	/* 用于存储用户的一些附加属性 */
	public ArrayList<String> userExtendCapacities = new ArrayList<String>();

	// VersionType
	public enum versionType {
		profileInfoVersion, contactListInfoVersion, blacklistVersion, chatFriendsListVersion, contactGroupVersion, pgGroupListInfoVersion, dgGroupListInfoVersion, publicPlatformListVersion
	}

	// 本地版本缓存, 用于三层信息同步。
	public ConcurrentHashMap<versionType, Long> cachedInfoVersions = new ConcurrentHashMap<versionType, Long>();

	public String getEpid() {
		return epid;
	}

	public void setEpid(String epid) {
		this.epid = epid;
	}

	/**
	 * Takes the next index from the round-robin pool, so setParameter must have created userPool
	 * first.
	 */
	public UserIndex changeOwnerIndex() {
		return this.userPool.getNewUserIndex();
	}

	/**
	 * userEventTree stays null until init(), so plain handlers can only be registered after it;
	 * the lock and the parking map exist from construction on.
	 */
	public User() {
		setIdentifyId(UUID.randomUUID().toString());
		trace = new Tracing("unknowUser");
		round = 0;
		eventSyncObject = new Object();

		tempEventHandlerStorage = new HashMap<UserEventType, Event<EventArg>>();
	}

	// 扩展能力列表
	public enum ExtendCapacitiesTable {
		/* 最高位截止现在支持的备忘位 */
		GroupRoamingMessage(12);

		private final int value;

		public int getValue() {
			return value;
		}

		/**
		 * The number given here is what getValue returns.
		 */
		ExtendCapacitiesTable(int value) {
			this.value = value;
		}
	}

	// 各服务器地址, 所有用户共享
	private static ConcurrentHashMap<ServerType, String> serverAddresses = new ConcurrentHashMap<ServerType, String>(
			32);

	// 文件传输管理器
	public TranferManager tranferMgr;
	/**
	 * Behavior class mapped to its config element, chosen by defineTypeRelatedIssues and
	 * instantiated on each LOGIN_ON.
	 */
	private HashMap<Class<?>, Element> behaviorClasses;
	private String type;
	public HashMap<String, String> reg2BodyConfigs;

	public String sessionId;
	private String epid;

	/**
	 * The old transfer and buddy managers are restored or disposed before being replaced. ownIndex
	 * must be set before the trace is built, because the trace name includes its mobile number.
	 */
	private void init() {
		startTime = new Date();
		if (tranferMgr != null)
			tranferMgr.restore();
		tranferMgr = new TranferManager();
		ssiCredential = new Hashtable<String, String>();
		reg2Credential = new Hashtable<String, String>();
		ownIndex = changeOwnerIndex();

		this.cachedInfoVersions.clear();

		// Incrementing round and swapping the map under the same lock as regUserEventHandler makes
		// handlers parked for round+1 current in one step; handlers of the previous round are
		// dropped with the old map.
		synchronized (eventSyncObject) {
			round++;
			userEventTree = new HashMap<UserEventType, Event<EventArg>>(48);
			userEventTree.putAll(tempEventHandlerStorage);
			tempEventHandlerStorage.clear();
		}

		// Trace name is managerIndex#position#round#mobileNo, e.g. "2#15#3#13800000000".
		trace = new Tracing(this.getManager().getIndex() + "#"
				+ this.getPosition() + "#" + round + "#"
				+ ownIndex.getMobileNo());

		// The UserState constructor schedules the next delayStart at the end of the remaining
		// online time, and a passed login cancels it.
		this.state = new UserState(this);
		if (this.buddiesManager != null)
			this.buddiesManager.dispose();
		this.buddiesManager = new BuddiesManager(this);
		discussGroupManager = new GroupManager();
		pgGroupManager = new GroupManager();
		// Must run before LOGIN_ON fires, because registerBehavoir reads behaviorClasses, and
		// before the entrance behavior is used.
		defineTypeRelatedIssues();

		EventHandler<EventArg> registerBehavoir = new EventHandler<EventArg>(
				HandleType.onetime) {

			@Override
			public void process(Object sender, EventArg args) {
				LinkedList<Behavior> behaviors = new LinkedList<Behavior>();
				for (Map.Entry<Class<?>, Element> bClass : behaviorClasses
						.entrySet())
					behaviors.add(FetionConfig.CreateBehavior(bClass.getKey(),
							bClass.getValue(), User.this));

				// Passive behaviors register their talents before any positive behavior is
				// scheduled.
				for (final Behavior behavior : behaviors)
					if (behavior instanceof IPassiveBehavior)
						((IPassiveBehavior) behavior).registerTalent();

				Random random = new Random();
				for (Behavior behavior : behaviors)
					if (behavior instanceof IPositiveBehavior) {
						final IPositiveBehavior p = (IPositiveBehavior) behavior;
						// Start delay must let the behavior finish within the work time. Example:
						// 3000 s remaining work and a 600 s range give a random start in [0,
						// 2400].
						int range = getRemainWorkSeconds()
								- behavior.getWorkTimeRange();
						// A behavior that cannot finish in the remaining work time is skipped with
						// an error rather than started late.
						if (range < 0) {
							trace
									.error(String
											.format(
													"can't load %s, WorkTimeRange(%d) may be too long for remainOnlineTime(%d)! ",
													behavior.getClass()
															.getSimpleName(),
													behavior
															.getWorkTimeRange(),
													getRemainWorkSeconds()));
							continue;
						}
						// quickStart forces a 1 s delay; otherwise the delay is uniform in [0,
						// range].
						int delay = behavior.quickStart ? 1 : random
								.nextInt(range + 1);
						UserManager
								.registerTimerTask(new ConditionRunnable(
										User.this) {
									@Override
									public void contitionalRun() {
										p.startAction();
									}
								}, delay);
					}
			}
		};

		// Login success is registered before behavior setup, both on LOGIN_ON of this round.
		regUserEventHandler(UserEventType.LOGIN_ON, state.setLoginPassed);
		regUserEventHandler(UserEventType.LOGIN_ON, registerBehavoir);
		// Not onetime, so it runs on every unexpected offline in this round: it marks the login
		// failed, which may schedule a relogin, then clears transfers and restores buddies.
		regUserEventHandler(UserEventType.UNEXPECTED_OFFLINE,
				new EventHandler<EventArg>() {
					@Override
					public void process(Object sender, EventArg args) {
						User.this.state.setLoginfailed();
						User.this.tranferMgr.clear();
						User.this.buddiesManager.restore();

					}
				});

		// Replays events queued on the index while this user was not active, with the same sender,
		// then empties the list so a later login does not replay them again.
		this.regUserEventHandler(UserEventType.LOGIN_ON,
				new EventHandler<EventArg>(HandleType.onetime) {

					@Override
					public void process(Object sender, EventArg args) {
						trace.info("OfflineEvent, regUserEventHandler");
						List<Combo2<UserEventType, EventArg>> offlineEvent = User.this
								.getUserIndex().getOfflineEvent();
						for (Combo2<UserEventType, EventArg> value : offlineEvent) {
							trace.info("OfflineEvent, invoke "
									+ value.getV1());
							if (value.getV2() instanceof MessageArg)
								trace
										.info("OfflineEvent, regUserEventHandler. xi:"
												+ ((MessageArg) value.getV2())
														.getXi());
							User.this.invokeEvent(value.getV1(), sender, value
									.getV2());
						}
						offlineEvent.clear();
					}

				});
	}

	public Long getCachedInfoVersion(versionType type) {
		Long version = this.cachedInfoVersions.get(type);
		return version == null ? 0 : version.longValue();
	}

	// callback logic:
	// retrieve the new data if necessary.
	// should only called right after the received service list notification.
	// in order to prevent other threads occupy the version among the time
	// between update and callback
	public void setCachedInfoVersion(versionType type, Long version,
			Runnable callback) {
		// Check and store happen under one lock so two threads cannot both pass the comparison.
		// Equal versions are accepted: if 5 is cached, 5 runs the callback again and 4 is ignored.
		synchronized (cachedInfoVersions) {
			if (version >= this.getCachedInfoVersion(type)) {
				this.cachedInfoVersions.put(type, version);
				if (callback != null) {
					callback.run();
				}
			}
		}
	}

	// 当前用户活跃周期
	private int round;

	public int getRound() {
		return round;
	}

	/**
	 * Requires state to exist, i.e. init() has run and prepareOffLine has not cleared it.
	 */
	public void setUserState(boolean bool) {
		if (bool) {
			this.state.curState = LoginState.online;

		} else {
			this.state.curState = LoginState.offline;

		}
	}

	// 保证用户的所有绑定在一个round上
	private Object eventSyncObject;

	// 用户的EventHandler
	private HashMap<UserEventType, Event<EventArg>> userEventTree;
	private HashMap<UserEventType, Event<EventArg>> tempEventHandlerStorage;

	/**
	 * @param key
	 *            eventType
	 * @param eventHandler
	 *            keep in mind that not asynous invoking , avoiding dead lock.
	 */
	public void regUserEventHandler(UserEventType key,
			EventHandler<EventArg> eventHandler) {
		// Set inside the lock and acted on after it, so the handler runs without holding
		// eventSyncObject.
		boolean unforgetableEventInvoked = false;
		synchronized (eventSyncObject) {
			// Plain handlers always go to the current round's map, whatever their owner's round.
			if (!(eventHandler instanceof UnforgetableEventHandler)) {
				regEventHandler(userEventTree, key, eventHandler);
				return;
			} else {
				UnforgetableEventHandler<EventArg> unforgetableHandler = (UnforgetableEventHandler<EventArg>) eventHandler;
				User owner = unforgetableHandler.getOwner();
				int comingRound = owner.getRound();
				// An owner one round ahead is parked until the next init(): with this round 3,
				// owner round 4 is parked and owner round 5 throws.
				if (comingRound > this.round) {
					if (comingRound - this.round > 1)
						throw new RuntimeException(
								"comingRound-this.round is "
										+ (comingRound - this.round)
										+ " impossible, pls check!\r\n"
										+ "invoke User: "
										+ owner.getUserIndex().getMobileNo());
					regEventHandler(tempEventHandlerStorage, key,
							unforgetableHandler);
					return;
				} else if (comingRound == this.round) {
					// If the event already fired this round, the handler runs once right away with
					// null args instead of waiting for an event that will not come again.
					Event<EventArg> event = this.userEventTree.get(key);
					if (event != null && event.isInvoked()) {
						unforgetableEventInvoked = true;
					} else
						regEventHandler(userEventTree, key, unforgetableHandler);
				} else
					throw new RuntimeException(
							"reg handler to next round user, impossible, PLS check"
									+ "\r\n" + "invoke User: "
									+ owner.getUserIndex().getMobileNo());
			}

		}
		if (unforgetableEventInvoked)
			eventHandler.process(this, null);

	}

	/**
	 * Appends to the existing Event or creates one, relying on addEventHandler returning that
	 * Event.
	 */
	private void regEventHandler(HashMap<UserEventType, Event<EventArg>> store,
			UserEventType key, EventHandler<EventArg> eventHandler) {

		if (store.containsKey(key))
			store.get(key).addEventHandler(eventHandler);

		else
			store.put(key, new Event<EventArg>().addEventHandler(eventHandler));
	}

	/**
	 * Returns true only when an Event was already registered for the type; otherwise an empty
	 * Event is stored and invoked so the type has an entry from then on.
	 */
	public boolean invokeEvent(UserEventType eventType, Object sender,
			EventArg eventArg) {
		boolean handled = false;
		if (!this.isLogined() && eventType != UserEventType.LOGIN_ON
				&& eventType != UserEventType.UNEXPECTED_OFFLINE) {
			UserManager.getTransManager().CreateTransaction(
					"InvokeEvent_" + eventType.toString() + "_Fail_unlogon",
					0, true);
			return false;
		}
		// Events other than UNEXPECTED_OFFLINE fail once the remaining online time drops below the
		// transaction timeout.
		if (getRemainOnlineSeconds() < UserManager.transTimeout
				&& eventType != UserEventType.UNEXPECTED_OFFLINE) {
			UserManager.getTransManager().CreateTransaction(
					"InvokeEvent_" + eventType.toString()
							+ "_Fail_RemainOnlineSecondsLess", 0, true);
			trace.info("User.invokeEvent fail, EventType:"
					+ eventType.toString() + " isLogined:" + this.isLogined()
					+ " RemainOnlineSeconds:" + this.getRemainOnlineSeconds()
					+ " EventArg:" + eventArg);
			return false;
		}
		// The sender must be a User; events from a user in another round are dropped without a
		// transaction record.
		User invokerUser = (User) sender;
		if (invokerUser.getRound() != this.round)
			return false;

		Event<EventArg> event;
		synchronized (eventSyncObject) {
			event = this.userEventTree.get(eventType);
			if (event == null) {
				event = new Event<EventArg>();
				this.userEventTree.put(eventType, event);
			} else
				handled = true;
		}
		// Invoked outside the lock so handlers may register further handlers.
		event.invoke(sender, eventArg);
		return handled;
	}

	public Event<EventArg> getUserEvent(UserEventType eventType) {
		synchronized (eventSyncObject) {
			return this.userEventTree.get(eventType);
		}
	}

	// 用户密码
	public String getPassword() {
		// Index password first; UserIndex never stores null there, so equals is safe to call.
		if (this.getUserIndex().getPwd().equals(""))
			return password;

		return this.getUserIndex().getPwd();
	}

	// 用户SIP域
	public String getDomain() {
		return domain;
	}

	// 判断登录成功
	private UserState state;

	public boolean isLogined() {
		if (state == null)
			return false;
		return state.isLogined();
	}

	public void prepareOffLine() {
		this.state = null;
	}

	// 剩余在线秒数
	public int getRemainOnlineSeconds() {
		// Elapsed seconds since init(), clamped at 0: with 3600 total and 4000 elapsed the result
		// is 0.
		long onlineSeconds = (new Date().getTime() - startTime.getTime()) / 1000;
		long ret = User.totalOnlineSeconds - onlineSeconds > 0 ? User.totalOnlineSeconds
				- onlineSeconds
				: 0;
		return (int) ret;
	}

	public int getRemainWorkSeconds() {
		// Keeps room for a transaction to expire: 1000 s remaining with a 60 s expiry gives 940,
		// and negatives become 0.
		int time = this.getRemainOnlineSeconds() - Transaction.getExpireTime();
		if (time < 0)
			time = 0;
		return time;
	}

	// 获取用户类型
	public String getType() {
		return this.type;
	}

	public UserIndex getUserIndex() {
		return this.ownIndex;
	}

	public UserPool getUserPool() {
		return this.userPool;
	}

	protected UserPool userPool;

	// 创建临时UserIndex
	public void createTempUserIndex() {
		// A blank index that does not come from the pool.
		this.ownIndex = new UserIndex();
	}

	private UserIndex ownIndex;

	private BuddiesManager buddiesManager;

	public BuddiesManager getBuddiesManager() {
		return this.buddiesManager;
	}

	private GroupManager discussGroupManager;

	private GroupManager pgGroupManager;

	@Override
	public void setParameter(Queue<Hashtable<String, String>> param) {
		// The pool polls every entry from the queue, leaving it empty.
		this.userPool = new UserPool(param);
	}

	@Override
	public void start() {
		int total = this.manager.getUserNumber();
		// Writes the shared static, so every later user sees the substituted value.
		logonInterval = logonInterval == 0 ? totalOnlineSeconds : logonInterval;
		delayStart(logonInterval * this.position / total);
	}

	public Timeout delayStart(int delay) {
		return UserManager.registerTimerTask(new SafeRunnable(trace) {
			@Override
			public void safeRun() {
				init();
				entrance.startAction();
			}
		}, delay);
	}

	private void defineTypeRelatedIssues() {
		LinkedList<UserTypeConfig> configs = FetionConfig.userTypeConfigs;
		// Weighted pick: t in [0,99] minus each ratio in order, and the first type to go negative
		// wins. With ratios 30 and 70, t=45 leaves 15 and then -55, so the second type is chosen;
		// if the ratios sum to t or less, the previous type's fields stay.
		int t = new Random().nextInt(100);
		for (UserTypeConfig utc : configs) {
			if ((t -= utc.ratio) < 0) {
				type = utc.name;
				clientVersion = utc.version;
				entrance = (IPositiveBehavior) FetionConfig.CreateBehavior(
						utc.entrance, utc.entranceConfig, this);
				behaviorClasses = utc.behaviors;
				break;
			}
		}
	}

	/* 用戶SSI登錄憑證 */
	private Hashtable<String, String> ssiCredential;

	public Hashtable<String, String> getSsiCredential() {
		return ssiCredential;
	}

	public void setSsiCredential(Hashtable<String, String> sSICredential) {
		ssiCredential = sSICredential;
	}

	private Hashtable<String, String> reg2Credential;

	public Hashtable<String, String> getReg2Credential() {
		return reg2Credential;
	}

	public void setReg2Credential(Hashtable<String, String> reg2Credential) {
		this.reg2Credential = reg2Credential;
	}

	// 保存server地址
	public void addServerAddr(ServerType type, String valueString) {
		// The first address for a type wins; later values are ignored.
		if (!serverAddresses.containsKey(type))
			serverAddresses.put(type, valueString);
	}

	// 獲得Server地址
	public String getServerAddr(ServerType type) {
		return serverAddresses.get(type);
	}

	@Override
	@Deprecated
	public boolean isAllowable() {
		return isLogined();
	}

	@Override
	public boolean isAllowable(String identifyId) {
		// identifyId changes on every relogin, so only calls carrying the current id of a
		// logged-in user pass.
		if (identifyId.equals(this.getIdentifyId()) && this.isLogined())
			return true;
		return false;
	}

	@Override
	public String toString() {
		return String.format("MobileNo:%s,Sid:%s,UserID:%s,Uri:%s,Password:%s",
				this.getUserIndex().getMobileNo(), this.getUserIndex().getSid(),
				this.getUserIndex().getUserId(), this.getUserIndex().getUri(),
				this.getUserIndex().getPwd());
	}

	private String ssic;

	public String getSsic() {
		return this.ssic;
	}

	public void setSsic(String ssic_) {
		this.ssic = ssic_;
	}

	public GroupManager getDiscussGroupManager() {
		return this.discussGroupManager;
	}

	public GroupManager getPGGroupManager() {
		return this.pgGroupManager;
	}

	@Override
	public void dispose() {
		if (this.tranferMgr != null)
			this.tranferMgr.restore();
		if (this.buddiesManager != null)
			this.buddiesManager.dispose();

	}
}
