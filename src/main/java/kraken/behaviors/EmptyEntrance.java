/*
 * Starts a user's online session: it initialises the user's buddies, raises the LOGIN_ON event,
 * then delays the user's start by the remaining online seconds.
 */
package kraken.behaviors;

import kraken.userEventArgs.UserEventType;
import kraken.userdata.User;

/**
 * 成为在线用户的起始点
 *
 */
public class EmptyEntrance extends Behavior<User> implements IPositiveBehavior
{

    // <editor-fold defaultstate="collapsed" desc="构造">
    public EmptyEntrance(User usr)
    {
        super(usr);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="IPositiveBehavior实现">
    public void startAction()
    {

        // 初始化好友并触发上线事件
        usr.getBuddiesManager().init();

        usr.invokeEvent(UserEventType.LOGIN_ON, usr, null);

        usr.delayStart(usr.getRemainOnlineSeconds());
    }
    // </editor-fold>
}
