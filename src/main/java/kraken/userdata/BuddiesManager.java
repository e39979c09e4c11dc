/*
 * Keeps one simulated user's contacts, split by BuddyType into maps keyed by mobile number for
 * mobile buddies and by userId for the rest, plus synced group lists keyed by group name. init
 * builds a window of neighboring users by position, and as each one logs in it is filed either as
 * a neighbor that is already an accepted buddy or as a candidate to add. The login that completes
 * the set fires NEIGHBORS_ALL_LOGINED on the owner. Pickers hand out buddies, neighbors or mobile
 * numbers for add, delete, block and use operations, and several remove what they return. User
 * pairs in use are claimed on a Bulletin shared by all instances, and where this class nests its
 * own locks it takes buddyNeighbors before syncObject.
 */
package kraken.userdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import kraken.behaviors.UnforgetableEventHandler;
import kraken.common.EventArg;
import kraken.conn.IDispose;
import kraken.userEventArgs.UserEventType;

public class BuddiesManager implements IDispose {

    /**
     * 存放每个种类的好友列表，手机好友以手机号为key，其余以userId为key
     */
    private HashMap<BuddyType, HashMap<String, Buddy>> buddies;

    /**
     * 存放同步过来的分组信息，Key值就是分组名称，不是ID
     */
    private HashMap<String, BuddyList> buddyLists;

    /**
     * 公示
     */
    private static Bulletin bulletin = new Bulletin();

    /**
     * 已登记到公示栏的用户对，释放时撤销
     */
    private Hashtable<String, String> bulletinMemo;

    /**
     * Guards the five buddy maps, pureNeighbors and reads of destinyMobileBuddies; buddyNeighbors
     * is locked on itself, and buddyLists on the instance monitor.
     */
    Object syncObject = new Object();

    User owner;
    /** 邻居中已是我好友的用户 */
    HashMap<String, User> buddyNeighbors;
    /** 邻居中可加为好友的用户 */
    ArrayList<User> pureNeighbors;

    /** 用于添加的手机号 */
    ArrayList<String> destinyMobileBuddies;

    /**
     * Shared by the no-argument getOneBuddy and by getAdestinyMobileBuddy; the other random
     * pickers make a fresh Random on each call.
     */
    Random random;

    /** 没有登陆的邻居 */
    AtomicInteger unLoginedNeighborNum = new AtomicInteger(0);

    /**
     * Logs each synced group as key**name&&&id, with entries separated by \n\r; the key is the
     * group name, so it repeats name.
     */
    public void buddyListTostring() {
        StringBuffer sb = new StringBuffer();

        Iterator<String> it = buddyLists.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            BuddyList bl = buddyLists.get(key);
            sb.append(key + "**" + bl.name + "&&&" + bl.id);
            sb.append("\n\r");
        }

        owner.getTrace().info("buddylist:" + sb.toString());

    }

    public BuddiesManager(User owner) {
        random = new Random();
        this.owner = owner;

        buddyNeighbors = new HashMap<String, User>();
        pureNeighbors = new ArrayList<User>();

        buddyLists = new HashMap<String, BuddyList>();

        buddies = new HashMap<BuddyType, HashMap<String, Buddy>>();

        // All five types get a map here, so buddies.get(type) is non-null for every BuddyType;
        // later the maps are cleared or replaced but never taken out.
        buddies.put(BuddyType.nomal, new HashMap<String, Buddy>());
        buddies.put(BuddyType.blocked, new HashMap<String, Buddy>());
        buddies.put(BuddyType.robot, new HashMap<String, Buddy>());
        buddies.put(BuddyType.mobile, new HashMap<String, Buddy>());
        buddies.put(BuddyType.chat, new HashMap<String, Buddy>());

        bulletinMemo = new Hashtable<String, String>();
    }

    /**
     * Must run after the owner has a position, a manager and a numeric mobile number;
     * destinyMobileBuddies stays null until then, so the mobile-number pickers depend on it.
     */
    public void init() {
        initNeighbors();
        initDestinyMobileBuddies();
    }

    private void initDestinyMobileBuddies() {
        destinyMobileBuddies = new ArrayList<String>(16);

        // Long.parseLong throws NumberFormatException if the owner's mobile number is not a valid
        // decimal long.
        long ownerPhoneNumber = Long.parseLong(owner.getUserIndex().getMobileNo());

        for (int i = 0; i < User.mobileBuddyNumber; i++) {
            // Candidates are consecutive numbers starting 200000000 below the owner's; for
            // example, an owner number of 500000000 gives 300000000, 300000001 and so on, for
            // User.mobileBuddyNumber entries.
            long candidate = ownerPhoneNumber - 200000000 + i;
            destinyMobileBuddies.add(String.format("%s", candidate));
        }
    }

    private void initNeighbors() {
        ArrayList<User> neighbors = getNeighbors();

        // Set before any handler is registered, so every login counts down from the full total;
        // with no neighbors it starts at zero and no login here fires NEIGHBORS_ALL_LOGINED.
        unLoginedNeighborNum.set(neighbors.size());

        for (final User neighbor : neighbors) {
            // Filing happens on each neighbor's LOGIN_ON event, which calls addNeighbor for that
            // neighbor, not here.
            neighbor.regUserEventHandler(UserEventType.LOGIN_ON, new UnforgetableEventHandler<EventArg>(owner) {

                @Override
                public void process(Object sender, EventArg args) {
                    BuddiesManager.this.addNeighbor(neighbor);
                }
            });
        }
    }

    private void addNeighbor(User neighbor) {
        // Counts down once per neighbor login. The event below fires for the login that takes the
        // count to zero.
        int unLogined = unLoginedNeighborNum.decrementAndGet();

        String userId = neighbor.getUserIndex().getUserId();
        // An accepted buddy goes to buddyNeighbors. Anyone else becomes an add candidate only if
        // neither side has blocked the other and there is no entry at all in the normal map,
        // because a pending or rejected entry makes isBlackBuddyInbuddies true while isMyBuddy is
        // false.
        if (isMyBuddy(userId)) {
            synchronized (buddyNeighbors) {
                buddyNeighbors.put(userId, neighbor);
            }
        } else {
            if (!isInMyBlackBuddy(userId) // 不能存在于我的黑名单里，
                    && !neighbor.getBuddiesManager().isInMyBlackBuddy(
                            owner.getUserIndex().getUserId())// 也不能存在于对方的黑名单里面
                    && (!isBlackBuddyInbuddies(userId) || isMyBuddy(userId))) {
                synchronized (syncObject) {
                    pureNeighbors.add(neighbor);
                }
            }
        }

        // Only the decrement that reaches exactly zero fires, so the event is raised once per
        // countdown, by whichever neighbor logs in last.
        if (unLogined == 0) {
            owner.invokeEvent(UserEventType.NEIGHBORS_ALL_LOGINED, owner, null);
        }
    }

    /**
     * 添加一个好友
     */
    public void addBuddy(BuddyType type, Buddy buddy) {
        synchronized (syncObject) {

            // Mobile buddies are keyed by mobileNo and the rest by userId; a second add with the
            // same key replaces the earlier Buddy.
            if (type == BuddyType.mobile) {
                buddies.get(type).put(buddy.mobileNo, buddy);
            } else if (type == BuddyType.nomal) {
                // 不在我的黑名单中才加入好友
                if (!buddies.get(BuddyType.blocked).containsKey(buddy.userId)) {
                    buddies.get(type).put(buddy.userId, buddy);
                }
            } else {
                // Blocked, robot and chat adds go in without any check against the other maps.
                buddies.get(type).put(buddy.userId, buddy);
            }
        }
    }

    /**
     * 删除指定类型的好友，非手机好友同时从邻居好友中移除
     */
    public void delBuddy(BuddyType type, Buddy buddy) {
        // buddyNeighbors的操作，与getNeighborBuddyForUse有冲突
        synchronized (buddyNeighbors) {
            synchronized (syncObject) {
                if (type == BuddyType.mobile) {
                    buddies.get(type).remove(buddy.mobileNo);
                } else {
                    // Every non-mobile delete, blocked and robot included, also drops the userId
                    // from buddyNeighbors, so the pickers stop treating it as a neighbor buddy.
                    buddies.get(type).remove(buddy.userId);
                    buddyNeighbors.remove(buddy.userId);
                }
            }
        }
    }

    /**
     * 随机获取一个指定类型且不是邻居好友的好友对象
     */
    public Buddy getOneBuddy(BuddyType type) {
        synchronized (buddyNeighbors) {
            synchronized (syncObject) {
                // Scans a snapshot array from a random start and wraps with i % len, so each buddy
                // is checked once; len 4 with pos 2 visits 2, 3, 0, 1. Null when the type is empty
                // or every buddy is a neighbor buddy.
                Object[] allBuddy = buddies.get(type).values().toArray();

                int len = allBuddy.length;

                if (len == 0)
                    return null;

                int pos = new Random().nextInt(len);

                for (int i = pos; i < pos + len; i++) {
                    Buddy buddy = (Buddy) allBuddy[i % len];

                    // 不能是邻居好友
                    if (!buddyNeighbors.containsKey(buddy.userId)) {
                        return buddy;
                    }
                }
                return null;
            }
        }
    }

    /**
     * 返回指定类型的所有好友
     */
    public Object[] getBuddy(BuddyType type) {
        Object[] allBuddy;
        synchronized (buddyNeighbors) {
            synchronized (syncObject) {
                // Returns a snapshot, so later adds and deletes do not show in the array the
                // caller holds.
                allBuddy = buddies.get(type).values().toArray();
            }
        }
        return allBuddy;
    }

    /**
     * 随机返回一个不在线且不是邻居好友的好友
     */
    public Buddy getOneOfflineBuddy() {
        synchronized (buddyNeighbors) {
            synchronized (syncObject) {

                // Same wrap-around scan as getOneBuddy, over normal buddies only, skipping
                // neighbor buddies and those marked online through setOnlineStatus.
                Object[] allBuddy = buddies.get(BuddyType.nomal).values().toArray();

                int len = allBuddy.length;

                if (len == 0)
                    return null;

                int pos = new Random().nextInt(len);

                for (int i = pos; i < pos + len; i++) {
                    Buddy buddy = (Buddy) allBuddy[i % len];

                    // 不能是邻居好友，且不在线
                    if (!buddyNeighbors.containsKey(buddy.userId)
                            && !buddy.isOnline) {
                        return buddy;
                    }
                }
                return null;
            }
        }
    }

    /**
     * 返回一个随机联系人用于任意测试
     */
    public Buddy getOneBuddy() {
        // Each of the five types is equally likely, and the result is null whenever the chosen
        // type has no eligible buddy.
        switch (random.nextInt(5)) {
        case 0:
            return getOneBuddy(BuddyType.nomal);
        case 1:
            return getOneBuddy(BuddyType.blocked);
        case 2:
            return getOneBuddy(BuddyType.chat);
        case 3:
            return getOneBuddy(BuddyType.mobile);
        case 4:
            return getOneBuddy(BuddyType.robot);
        }
        return null;
    }

    public UserIndex getNeighborForAddBuddy(boolean offline) {
        Iterator<UserIndex> iterator = getNextRoundUsers();

        UserIndex index;

        // Returns the first next-round user from the pool, in iterator order, that this owner has
        // not accepted as a buddy, or null when none is left.
        while (iterator.hasNext()) {
            index = iterator.next();

            if (!isMyBuddy(index.getUserId())) {
                return index;
            }
        }
        return null;
    }

    /**
     * 获取邻居中的邻居，但此邻居还不是我的好友，并且我也不在此人的黑名单中
     */
    public User getNeighborForAddBuddy() {

        User picked = null;

        synchronized (syncObject) {
            // 选择前面的一个
            for (User neighbor : pureNeighbors) {
                // Only neighbors at a higher position qualify, so of two neighbors able to add
                // each other, only the lower-positioned one picks the other.
                if (neighbor.getPosition() > owner.getPosition()) {
                    picked = neighbor;
                    break;
                }
            }

            if (picked != null) {
                // Removed before returning so a later call does not hand out the same neighbor
                // again; null when no higher-positioned candidate remains.
                this.pureNeighbors.remove(picked);
                return picked;
            }

            return null;
        }
    }

    /**
     * 删除当前用户的邻居
     */
    public void deletePureNeighbors(User picked) {
        synchronized (syncObject) {
            for (User neighbor : pureNeighbors) {
                // Matches by userId rather than by reference; breaking right after the remove
                // keeps the for-each loop from hitting ConcurrentModificationException.
                if (picked.getUserIndex().getUserId().equals(neighbor.getUserIndex().getUserId())) {
                    this.pureNeighbors.remove(neighbor);
                    break;
                }
            }
        }
    }

    /**
     * 获取邻居,不包含自己
     */
    public ArrayList<User> getNeighbors() {
        int ownerPos = owner.getPosition();

        int totoalNumber = owner.getManager().getUserNumber();

        ArrayList<User> neighbors = new ArrayList<User>();
        // Takes positions within User.neighborRadius on either side of the owner, clipped to
        // 0..total-1 and skipping the owner; radius 2, position 1 and 10 users give 0, 2 and 3.
        for (int i = ownerPos - User.neighborRadius; i <= ownerPos + User.neighborRadius; i++) {
            if (i >= 0 && i != ownerPos && i < totoalNumber) {
                User nei = (User) owner.getManager().getUser(i);
                neighbors.add(nei);
            }
        }
        return neighbors;
    }

    /**
     * 以MAp的型式返回当前用户的所有邻居
     */
    public HashMap<String, User> getMapNeighbors() {
        // Built fresh from getNeighbors on each call; if two users share a userId, only the later
        // one is kept.
        HashMap<String, User> mapNeighbors = new HashMap<String, User>();

        for (User pu : getNeighbors()) {
            mapNeighbors.put(pu.getUserIndex().getUserId(), pu);
        }

        return mapNeighbors;
    }

    /**
     * 获取一个已经登陆的好友，用于删除
     */
    public User getNeighborForDelBuddy() {
        String myUserId = owner.getUserIndex().getUserId();

        User picked = null;

        synchronized (buddyNeighbors) {
            for (User user : this.buddyNeighbors.values()) {
                String buddyUserId = user.getUserIndex().getUserId();
                // Picks the first neighbor buddy whose pair with this owner is free on the shared
                // bulletin; the claim stays on the board until releaseFromInUse is called for the
                // pair.
                if (bulletin.tryOnBulletin(myUserId, buddyUserId)) {
                    picked = user;
                    break;
                }
            }

            if (picked != null) {
                String buddyUserId = picked.getUserIndex().getUserId();
                // The picked neighbor leaves both buddyNeighbors and the normal map, so the other
                // pickers and isMyBuddy stop returning it.
                this.buddyNeighbors.remove(buddyUserId);
                synchronized (syncObject) {
                    this.buddies.get(BuddyType.nomal).remove(buddyUserId);
                }
            }

            return picked;
        }
    }

    public boolean isMyBuddy(String userId) {
        synchronized (syncObject) {
            Buddy b = this.buddies.get(BuddyType.nomal).get(userId);
            // True only for an entry in the normal map with Accepted status; pending, rejected and
            // absent all give false.
            return b == null ? false : b.relationStatus == RelationStatus.Accepted;
        }
    }

    // 无条件返回是否在buddies中存在
    public boolean isBlackBuddyInbuddies(String userId) {
        synchronized (syncObject) {
            // Any entry in the normal map counts here, whatever its relation status.
            Buddy b = this.buddies.get(BuddyType.nomal).get(userId);
            return b == null ? false : true;

        }

    }

    public boolean isInMyBlackBuddy(String userId) {
        synchronized (syncObject) {
            Buddy b = this.buddies.get(BuddyType.blocked).get(userId);
            return b == null ? false : true;
        }
    }

    public boolean isChatBuddy(String userId) {
        synchronized (syncObject) {
            Buddy b = this.buddies.get(BuddyType.chat).get(userId);
            return b == null ? false : true;
        }
    }

    public boolean isMyRobotBuddy(String uri) {
        synchronized (syncObject) {
            // Linear scan comparing the given uri with each robot buddy's uri; the argument must
            // not be null.
            for (Iterator<String> iterator = buddies.get(BuddyType.robot).keySet().iterator(); iterator.hasNext();) {
                String r = iterator.next();
                if (uri.equals(buddies.get(BuddyType.robot).get(r).getUri()))
                    return true;
            }
            return false;
        }
    }

    public User getNeighborBuddyForUse() {
        String myUserId = owner.getUserIndex().getUserId();

        // 随机获取一个邻居好友
        synchronized (this.buddyNeighbors) {
            Object[] usersObjects = buddyNeighbors.values().toArray();

            int len = usersObjects.length;

            if (len == 0)
                return null;

            // Random start with wrap-around, as in getOneBuddy, so the first usable neighbor
            // varies between calls.
            int pos = new Random().nextInt(len);

            for (int i = pos; i < pos + len; i++) {
                User user = (User) usersObjects[i % len];

                if (user.isLogined()// 必须处于登陆状态
                        && user.getBuddiesManager().isMyBuddy(myUserId) // 我必须也是对方的好友
                        && !user.getBuddiesManager().isInMyBlackBuddy(myUserId) // 我必须不能存在于此用户的黑名单里
                        && !isInMyBlackBuddy(user.getUserIndex().getUserId())) // 此邻居也不能存在于我的黑名单里
                {
                    String buddyUserId = user.getUserIndex().getUserId();
                    // The claim is taken only after all four checks pass, so a neighbor that fails
                    // them never occupies the shared board.
                    if (bulletin.tryOnBulletin(myUserId, buddyUserId)) {
                        // One entry per claimed pair, keyed by the buddy; dispose releases them all.
                        // Callers free a pair earlier with releaseFromInUse.
                        bulletinMemo.put(buddyUserId, myUserId);
                        // 则我可以使用对方，直接获取其内存对象
                        return user;
                    }
                }
            }
            return null;

        }
    }

    public Buddy getNeighborBuddyByUserId(String uid) {
        synchronized (syncObject) {
            return this.buddies.get(BuddyType.nomal).get(uid);
        }
    }

    public void releaseFromInUse(User buddy) {
        String myUserId = owner.getUserIndex().getUserId();
        String buddyUserId = buddy.getUserIndex().getUserId();

        // Clears only the shared board and leaves the bulletinMemo entry; dispose then calls
        // offBulletin on a pair that is gone, which removes nothing.
        bulletin.offBulletin(myUserId, buddyUserId);
    }

    /**
     * 获取一个好友用于黑名单操作，但好友不能是自己的邻居,并且好友的URI不以tel开头
     */
    public Buddy getBuddyForBlock() {
        Buddy pickupBuddy = null;

        // Blocking waits until every neighbor has logged in, so neighbor buddies are already in
        // buddyNeighbors and can be excluded below.
        if (unLoginedNeighborNum.get() > 0) {
            return null;// 如果还有邻居用户没有登陆完毕，不进行黑名单操作
        }

        synchronized (buddyNeighbors) {
            synchronized (syncObject) {
                for (Buddy buddy : this.buddies.get(BuddyType.nomal).values()) {
                    // Takes the first match in HashMap order, not a random one; tel URIs and
                    // neighbor buddies are skipped, and uri must be non-null.
                    if (!buddy.uri.startsWith("tel") && !buddyNeighbors.containsKey(buddy.userId)) {
                        pickupBuddy = buddy;
                        break;
                    }
                }

                if (pickupBuddy != null) {
                    // Removed from the normal map so that later pickers and isMyBuddy no longer
                    // see it.
                    this.buddies.get(BuddyType.nomal).remove(pickupBuddy.userId);
                }
            }
        }

        return pickupBuddy;
    }

    public ArrayList<User> getMyNeighborBuddies() {
        ArrayList<User> list = new ArrayList<User>(20);

        synchronized (buddyNeighbors) {
            // Copied under the lock so the caller can iterate without holding buddyNeighbors.
            list.addAll(buddyNeighbors.values());
        }

        return list;
    }

    // 获取一个将要进行添加操作的手机号码，不能是已经在好友列表里的
    public String getMobileNoForAdd() {
        synchronized (syncObject) {
            // Returns the first candidate, in list order, that is not yet a mobile buddy, or an
            // empty string once all are taken.
            for (String s : destinyMobileBuddies) {
                if (!this.buddies.get(BuddyType.mobile).containsKey(s)) {
                    return s;
                }
            }
            return "";
        }
    }

    public String getAdestinyMobileBuddy() {
        synchronized (syncObject) {
            // Returns any candidate, taken or not; nextInt throws IllegalArgumentException when
            // the list is empty.
            return destinyMobileBuddies.get(random.nextInt(destinyMobileBuddies.size()));
        }
    }

    public String getMobileBuddyForDel() {
        String pickString = "";

        synchronized (syncObject) {
            // Takes the first mobile buddy in HashMap order, removes it and returns its number; an
            // empty map gives an empty string.
            for (Buddy buddy : this.buddies.get(BuddyType.mobile).values()) {
                pickString = buddy.mobileNo;
                break;
            }
            if (pickString.length() > 0) {
                this.buddies.get(BuddyType.mobile).remove(pickString);
            }
        }

        return pickString;
    }

    public Buddy getMobileBuddyObjForDel() {
        String pickString = "";
        Buddy buddy_find = null;
        synchronized (syncObject) {
            // Same pick and removal as getMobileBuddyForDel, but returns the Buddy itself, or null
            // when there are no mobile buddies.
            for (Buddy buddy : this.buddies.get(BuddyType.mobile).values()) {
                pickString = buddy.mobileNo;
                buddy_find = buddy;
                break;

            }
            if (pickString.length() > 0) {
                this.buddies.get(BuddyType.mobile).remove(pickString);
                buddy_find.setMobileNo(pickString);
            }
        }

        return buddy_find;
    }

    public void setOnlineStatus(String userIdString, boolean status) {
        synchronized (syncObject) {
            Buddy buddy = buddies.get(BuddyType.nomal).get(userIdString);
            if (buddy != null) {
                // Only normal buddies carry an online status here; unknown userIds are ignored.
                buddies.get(BuddyType.nomal).get(userIdString).isOnline = status;
            }
        }
    }

    // 好友数量
    public int getBuddyNumber() {
        synchronized (syncObject) {
            int total = 0;
            // Counts every map, including the blocked, robot, chat and mobile entries, not only
            // normal buddies.
            for (HashMap<String, Buddy> map : this.buddies.values()) {
                total += map.size();
            }
            return total;
        }
    }

    public int getOnlineNumber() {
        synchronized (syncObject) {
            int total = 0;
            for (Buddy buddy : this.buddies.get(BuddyType.nomal).values()) {
                if (buddy.isOnline) {
                    total++;
                }
            }
            return total;
        }
    }

    /**
     * The map itself is returned, so callers read it outside the instance monitor that guards it.
     */
    public synchronized HashMap<String, BuddyList> getBuddyList() {
        return buddyLists;
    }

    public synchronized void setBuddyList(BuddyList list) {
        // Keyed by group name, so a second list with the same name replaces the first.
        buddyLists.put(list.name, list);
    }

    public synchronized void releaseBuddyGroupList() {
        // Replaced rather than cleared, so a map obtained earlier from getBuddyList keeps its old
        // entries.
        buddyLists = new HashMap<String, BuddyList>();
    }

    public void releaseBuddyList() {
        synchronized (syncObject) {
            // Clears the normal map in place, while the blocked and chat maps below are swapped
            // for new ones.
            buddies.get(BuddyType.nomal).clear();
        }
    }

    public void releaseBlackList() {
        synchronized (syncObject) {
            buddies.put(BuddyType.blocked, new HashMap<String, Buddy>());
        }
    }

    public void releaseChatList() {
        synchronized (syncObject) {
            buddies.put(BuddyType.chat, new HashMap<String, Buddy>());
        }
    }

    public synchronized boolean removeBuddyList(String name) {
        return buddyLists.remove(name) != null;
    }

    /**
     * 获取指定分组ID下的所有好友
     */
    public ArrayList<Buddy> getBuddiesInBuddyList(String id) {
        ArrayList<Buddy> result = new ArrayList<Buddy>();

        synchronized (syncObject) {
            for (BuddyType type : buddies.keySet()) {
                for (Buddy b : buddies.get(type).values()) {
                    // Checks all five types; a buddy's list id defaults to an empty string, so an
                    // empty id matches buddies never assigned to a group.
                    if (b.getBuddyListId().equals(id)) {
                        result.add(b);
                    }
                }
            }
        }

        return result;
    }

    public void restore() {
        synchronized (syncObject) {
            // Empties the buddy maps only; neighbors, group lists and bulletin claims are left as
            // they are.
            for (BuddyType type : buddies.keySet()) {
                buddies.get(type).clear();
            }
        }
    }

    @Override
    public synchronized String toString() {

        StringBuilder sb = new StringBuilder();

        for (BuddyType type : buddies.keySet()) {
            sb.append(type + "\r\n");
            for (Buddy b : buddies.get(type).values()) {
                sb.append("\t" + b.toString() + "\r\n");
            }

        }

        sb.append("\r\npureNeighbors\r\n");
        for (User u : pureNeighbors) {
            sb.append("\t" + u.toString() + "\r\n");
        }

        sb.append("\r\nbuddyNeighbors\r\n");
        for (User u : buddyNeighbors.values()) {
            sb.append("\t" + u.toString() + "\r\n");
        }

        return sb.toString();
    }

    @Override
    public void dispose() {
        // Memo keys are buddy ids and values are this owner's id, the reverse of the claim's
        // order, but offBulletin tries both orders, so each claim is still found.
        for (Map.Entry<String, String> entry : bulletinMemo.entrySet()) {
            bulletin.offBulletin(entry.getKey(), entry.getValue());
        }
    }

    public UserIndex getOneNextRoundUserIndex() {
        // Both next-round methods delegate to the owner's user pool.
        return owner.getUserPool().getOneNextRoundUserIndex();
    }

    public Iterator<UserIndex> getNextRoundUsers() {
        return owner.getUserPool().getNextRoundUsers();
    }
}
