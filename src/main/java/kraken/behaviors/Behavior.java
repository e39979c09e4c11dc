package kraken.behaviors;

import java.util.Random;

import kraken.conn.Transfer;
import kraken.trace.Tracing;
import kraken.userdata.User;

/**
 * Base for a simulated user's actions. It takes the owner's trace and a work range fixed at
 * construction.
 */
public abstract class Behavior<T extends User>
{
    // <editor-fold defaultstate="collapsed" desc="成员变量">

    protected T usr;
    protected static Random random = new Random();
    protected Tracing trace;
    public int workRange;

    // </editor-fold>

    public Behavior(T usr)
    {
        this.usr = usr;
        this.trace = usr.getTrace();
        // Half of the seconds the user has left at construction, e.g. 600 left gives 300. Later
        // changes to remaining time do not move it.
        this.workRange = usr.getRemainWorkSeconds() / 2;
    }

    // <editor-fold defaultstate="collapsed" desc="属性">

    public T getOwner()
    {
        return this.usr;
    }

    /**
     * Public and non-static, so a behavior config property can set it through
     * FetionConfig.CreateBehavior, like workRange.
     */
    public boolean quickStart = false;

    /// <summary>
    /// 类名_动作名称_用户类型
    /// 这样可以很方便的在日志里统计到某个类型的某动作的数据
    /// </summary>
    /// <param name="shortname">动作名称 标识</param>
    /// <returns></returns>
    public String getTransName(String shortname)
    {
        StringBuilder nameBuilder = new StringBuilder(32);
        nameBuilder.append(this.getClass().getSimpleName());
        nameBuilder.append("_");
        nameBuilder.append(shortname);
        nameBuilder.append("_");
        nameBuilder.append(this.usr.getType());
        return nameBuilder.toString();
    }

    /// <summary>
    /// 按百分分割：整百部分为确定次数，余数部分按百分比概率再加一次
    /// </summary>
    /// <param name="ratio"></param>
    /// <returns></returns>
    protected static final int analyzeRatio(int ratio)
    {
        if (ratio <= 0)
        {
            return 0;
        }

        int count = ratio / 100;
        // Hundreds give certain runs and the remainder is a percent chance of one more, e.g. 250
        // gives 2 runs plus a third half the time.
        int chance = random.nextInt(100) < (ratio % 100) ? 1 : 0;
        return (count + chance);
    }

    /**
     * 剩余工作时间不少于workRange时才进行该动作
     *
     * @return
     */
    protected boolean haveEnoughWorkTime()
    {
        return (usr.getRemainWorkSeconds() >= workRange);
    }

    public final int getWorkTimeRange()
    {
        return this.workRange;
    }

    public final int getStartTimePoint()
    {
        // Random.nextInt needs a positive bound, so workRange must be at least 1 here.
        return random.nextInt(this.workRange);
    }

    /**
     * divide the work range into totalCount parts, then get the start point of the curPos part
     *
     * @param curPos the current index
     * @param totalCount the total count
     */
    public final int getEvenStartTimePoint(int curPos, int totalCount)
    {
        // Each part must be at least one second long.
        if (workRange < totalCount)
        {
            throw new RuntimeException("hi,buddy, interval less than 1s is forbidden for same work");
        }
        // The division keeps the fraction: workRange 10 and totalCount 3 give starts 0, 3 and 6.
        double interval = (double) workRange / totalCount;
        return (int) (interval * curPos);
    }

    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="链接">

    /**
     * 主要的连接
     */
    public Transfer<?, ?> mainTransfer = null;

    public Transfer<?, ?> getMainTransfer()
    {
        return mainTransfer;
    }

    public void setMainTransfer(Transfer<?, ?> mainTransfer)
    {
        this.mainTransfer = mainTransfer;
    }

    // </editor-fold>
}
