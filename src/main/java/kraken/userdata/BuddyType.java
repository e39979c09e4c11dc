package kraken.userdata;

/**
 * Each value keys one map in BuddiesManager, created in its constructor.
 */
public enum BuddyType {
    
    /** 好友 */
    nomal, 
    
    /** 黑名单好友 */
    blocked, 
    

    /** 机器人 */
    robot, 
    
    /** 手机好友 */
    mobile, 
    
    /** Chat好友 */
    chat;

}
