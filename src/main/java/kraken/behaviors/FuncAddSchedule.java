/*
 * Runs a list of reflective method calls spread over the user's work range. loadClass sets the
 * class whose no-argument methods add wraps, and each wrapped call becomes a runnable in funcSet.
 * start computes a delay from the work range, and the sequence runnable then runs the list
 * round-robin, rescheduling itself until every method has run bussnessCount times.
 */
package kraken.behaviors;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import kraken.common.SafeRunnable;
import kraken.common.UserManager;
import kraken.userdata.User;

/*
 * 按调度添加需要执行的方法
 */

public class FuncAddSchedule extends Behavior<User>
{

    public ArrayList<SafeRunnable> funcSet = new ArrayList<SafeRunnable>();
    Class<?> c;
    Random ran = new Random();
    int bussnessCount = 0;
    int delaySeconds = 0;
    int aheadCount = 0;
    /**
     * Counts the runs started; the round-robin index and the stop test both read it.
     */
    AtomicInteger finishCount = new AtomicInteger(0);

    public FuncAddSchedule(User usr, int bussnessCount, int aheadCount)
    {
        super(usr);
        this.bussnessCount = bussnessCount;
        this.aheadCount = aheadCount;
    }

    public void loadClass(String className)
    {
        try
        {
            System.out.print(className.substring(6));
            // The first six characters of the given name are dropped before loading; a failed load
            // is only logged, and c is left unset.
            c = Class.forName(className.substring(6));
        }
        catch (ClassNotFoundException e)
        {
            trace.error("load class error");
        }
    }

    public void add(final String funName, final Object obj)
    {

        SafeRunnable run = new SafeRunnable(usr.getTrace())
        {
            @Override
            public void safeRun()
            {

                Method fun = null;
                try
                {
                    // The method is looked up on every run, not when it is added, and only methods
                    // with no parameters declared on c itself are found.
                    fun = c.getDeclaredMethod(funName);
                }
                catch (SecurityException e)
                {
                    this.trace.error(e);
                }
                catch (NoSuchMethodException e)
                {
                    this.trace.error(e);
                }
                try
                {
                    // obj is the receiver, so it must be an instance of c, or null for a static
                    // method.
                    fun.invoke(obj);
                }
                catch (IllegalArgumentException e)
                {
                    this.trace.error(e);
                }
                catch (IllegalAccessException e)
                {
                    this.trace.error(e);
                }

                catch (InvocationTargetException e)
                {
                    this.trace.error(e);
                }
            }
        };

        funcSet.add(run);

    }

    public void start()
    {
        calculateDelaySenconds();

        UserManager.registerTimerTask(runWorkSequence, delaySeconds);
    }

    public void calculateDelaySenconds()
    {
        // The work range is split evenly over all runs: workRange 600 with bussnessCount 2 and
        // three methods gives 600 / 6 = 100 seconds between runs.
        delaySeconds = this.workRange / (bussnessCount * this.funcSet.size());
        trace.info("delaySeconds is:" + delaySeconds);
        trace.info("workrange is:" + workRange);
    }
    private SafeRunnable runWorkRandom = new SafeRunnable(this.usr.getTrace())
    {
        @Override
        public void safeRun() throws Exception
        {
            trace.info("finishCount:" + finishCount);
            if (finishCount.get() < bussnessCount * funcSet.size())
            {
                UserManager.registerTimerTask(runWorkRandom, delaySeconds);

                // 先在前aheadCount个方法中随机执行，之后在其余方法中随机执行
                if (finishCount.get() < aheadCount * bussnessCount)
                {
                    funcSet.get(ran.nextInt(aheadCount)).run();
                    finishCount.getAndIncrement();
                }
                else
                {
                    funcSet.get((int)(aheadCount + Math.random()*(funcSet.size() - aheadCount))).run();
                    finishCount.getAndIncrement();
                }
            }
        }
    };
    private SafeRunnable runWorkSequence = new SafeRunnable(this.usr.getTrace())
    {
        @Override
        public void safeRun() throws Exception
        {
            trace.info("finishCount:" + finishCount);
            if (finishCount.get() < bussnessCount * funcSet.size())
            {
                // The next run is registered before this one executes, so a slow or failing call
                // does not hold up the schedule; the check above stops it after bussnessCount
                // times funcSet.size() runs.
                UserManager.registerTimerTask(runWorkSequence, delaySeconds);
                trace.info("the set index is:" + finishCount.get() % funcSet.size());
                // The index cycles through the list, so with three methods the runs take indexes
                // 0, 1, 2, 0, 1, 2.
                funcSet.get(finishCount.getAndIncrement() % funcSet.size()).run();
            }
        }
    };
}
