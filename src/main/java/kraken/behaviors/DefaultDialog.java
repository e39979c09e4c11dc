/*
 * Models a conversation as a set of timed send actions that share one cancel flag. Each
 * DialogAction works out a send count and an interval, and registers itself with the dialog while
 * the dialog is not cancelled. On start it hands a conditional runnable to the user manager's
 * timer; each firing schedules the next one while sends remain, then calls sendMessage. stop
 * raises the close event, whose handler sets the flag and cancels the pending timer of every
 * registered action; restore does the same and then clears the flag so new actions can run.
 */
package kraken.behaviors;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import kraken.common.ConditionRunnable;
import kraken.common.UserManager;
import kraken.userdata.User;
import kraken.utils.Event;
import kraken.utils.EventHandler;

import org.jboss.netty.util.Timeout;

/**
 * 需要通过自定义对话过程来描述交谈的行为（会话实例+定时器）
 *
 */
public class DefaultDialog extends Behavior<User>
{

    // <editor-fold defaultstate="collapsed" desc="成员">
    private LinkedList<DialogAction> actionMemo = new LinkedList<>();
    /**
     * Shared by the dialog and all its actions: once set, pending firings send nothing and new
     * actions are not registered.
     */
    protected AtomicBoolean isCanceled = new AtomicBoolean(false);
    protected Event<Object> dialogClosed = new Event<Object>();
    // </editor-fold>

    public DefaultDialog(User user)
    {
        super(user);
        // The handler sets the flag before cancelling, so a firing that runs during the cancel
        // sees the flag and skips its send.
        this.dialogClosed.addEventHandler(new EventHandler<Object>()
        {

            public void process(Object sender, Object args)
            {
                isCanceled.set(true);
                cancelAction();
            }
        });
    }

    // <editor-fold defaultstate="collapsed" desc="方法">
    protected synchronized void cancelAction()
    {
        DialogAction a;
        // Polling empties the list while cancelling, so each action is cancelled at most once and
        // a restored dialog starts with no registered actions.
        while ((a = actionMemo.poll()) != null)
        {
            a.cancel();
        }
    }

    /**
     * 触发对话关闭事件，取消所有已登记的动作
     */
    public synchronized void stop()
    {
        // Only a stop while not cancelled raises the close event, so a stop after restore()
        // raises it again.
        if (!isCanceled.get())
        {
            dialogClosed.invoke(null, null);
        }
    }

    public void restore()
    {
        // Stopping first cancels whatever is pending, so after restore only actions built
        // afterwards are registered and can send.
        this.stop();
        isCanceled.set(false);
    }
    // </editor-fold>

    /**
     * 按周期定时发送消息的动作
     */
    public abstract class DialogAction
    {
        // <editor-fold defaultstate="collapsed" desc="动作">

        protected int times;
        protected int interval;
        /**
         * Each firing replaces this with the timer it just scheduled, so cancel always stops the
         * pending firing.
         */
        protected Timeout timeout;

        public DialogAction(int deadlineTime)
        {
            run = new ConditionRunnable(usr)
            {
                public void contitionalRun()
                {
                    // The post-decrement tests the count before using up one send, and the next
                    // firing is scheduled only while sends remain, so the starting count equals
                    // the number of messages sent.
                    if (times-- > 0 && !isCanceled.get())
                    {
                        if (times > 0)
                        {
                            timeout = UserManager.registerTimerTask(this, interval);
                        }
                        trace.info("condition run:" + interval + "times:" + times);
                        sendMessage();
                    }
                }
            };
            // Gives one send after deadlineTime seconds; a negative deadline gives zero sends, so
            // start does nothing.
            times = deadlineTime < 0 ? 0 : 1;
            interval = deadlineTime;
            if (!isCanceled.get())
            {
                actionMemo.add(this);
            }
        }

        public DialogAction(int interval, int duration)
        {
            run = new ConditionRunnable(usr)
            {
                public void contitionalRun()
                {
                    if (times-- > 0 && !isCanceled.get())
                    {
                        if (times > 0)
                        {
                            timeout = UserManager.registerTimerTask(this, DialogAction.this.interval);
                        }
                        trace.info("condition run:" + DialogAction.this.interval + "times:" + times);
                        sendMessage();
                    }
                }
            };
            // A non-positive duration leaves the action unregistered, with zero sends.
            if (duration <= 0)
            {
                this.times = 0;
                return;
            }
            this.interval = interval;
            int intervals = duration / interval;
            int remainder = duration % interval;
            // A send falls on each full interval, but the last one is dropped when fewer than 5
            // seconds would follow it: interval 10 with duration 60 gives 6 intervals and
            // remainder 0, so 5 sends; duration 67 leaves remainder 7, so 6 sends.
            times = remainder < 5 ? intervals - 1 : intervals;
            if (!isCanceled.get())
            {
                actionMemo.add(this);
            }
            trace.info("struct interval:" + interval + "duration:" + duration);
        }

        /**
         * Java picks this form over the (int, int) one only when the first argument is an Integer,
         * such as a boxed value.
         */
        public DialogAction(Integer times, int duration)
        {
            run = new ConditionRunnable(usr)
            {
                public void contitionalRun()
                {
                    if (DialogAction.this.times-- > 0 && !isCanceled.get())
                    {
                        if (DialogAction.this.times > 0)
                        {
                            timeout = UserManager.registerTimerTask(this, interval);
                        }
                        trace.info("condition run:" + interval + "times:" + DialogAction.this.times);
                        sendMessage();
                    }
                }
            };
            if (duration <= times + 1)
            {
                this.times = 0;
                return;
            }
            // The sends split the duration into times+1 equal gaps: times 3 over duration 100
            // gives interval 25, so sends come 25, 50 and 75 seconds after start. A duration of at
            // most times+1 gives zero sends.
            interval = duration / (times + 1);
            this.times = times;

            if (!isCanceled.get())
            {
                actionMemo.add(this);
            }
        }

        public void start()
        {
            if (times <= 0)
            {
                return; //次数不够，不必start
            }
            if (!isCanceled.get())
            {
                trace.info("start interval:" + interval);
                timeout = UserManager.registerTimerTask(run, interval);
            }
        }

        public void startNow()
        {
            if (times <= 0)
            {
                return; //次数不够，不必start
            }
            if (!isCanceled.get())
            {
                // Works like start, but the first send fires with no delay; later sends still wait
                // one interval each.
                timeout = UserManager.registerTimerTask(this.run, 0);
            }
        }

        protected abstract void sendMessage();

        private ConditionRunnable run;

        public void cancel()
        {
            if (timeout != null)
            {
                timeout.cancel();
            }
        }
        // </editor-fold>
    }

}
