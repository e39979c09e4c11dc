/*
 * Routes log messages through one log4j logger and tags each with a per-instance reporter name. A
 * static in-memory queue holds error and notice entries until a caller drains it with
 * getErrorList. Each error path first bumps a shared counter and silently drops the message once
 * the count exceeds MaxTraceNumberPerSecond. A daemon thread started at class load zeros that
 * counter about once a second. Notices go only to the queue; errorToDB and the transaction error
 * overload go only to the logger; the other error overloads go to both.
 */
package kraken.trace;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import kraken.common.Transaction;
import kraken.utils.StringTool;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class Tracing {
    static Logger logger = LogManager.getLogger("KrakenTracing");
    /**
     * Shared queue filled by the error and Notice overloads; it is replaced wholesale on every
     * drain, so every read or write must hold syncObject.
     */
    static ArrayList<LogArgs> errorList = new ArrayList<LogArgs>();

    static {
        // Configures log4j once per class load from a file path resolved against the working
        // directory.
        PropertyConfigurator.configure("log4j.properties");
    }

    private String reporter;

    /**
     * 初始化日志归属
     * @param reporter 日志归属
     */
    public Tracing(String reporter) {
        // Rejects whatever StringTool.nullOrEmpty flags, so every entry built by this instance
        // carries a reporter.
        if (StringTool.nullOrEmpty(reporter))
            throw new RuntimeException("reporter can not be null or empty!");
        this.reporter = reporter;
    }

    public static ArrayList<LogArgs> getErrorList() {
        // Swaps in a fresh list under the lock and hands back the old one, so later additions
        // cannot reach the returned list; two calls in a row give the pending entries, then an
        // empty list.
        synchronized (syncObject) {
            ArrayList<LogArgs> result = errorList;
            errorList = new ArrayList<LogArgs>();
            return result;
        }
    }

    public String getReporter() {
        return reporter;
    }

    /**
     * 输出信息
     * @param message 信息内容
     */
    public void info(Object message) {
        // Checks the repository threshold before building a LogArgs, so a disabled INFO level
        // costs no allocation and no toString call.
        if (logger.getLoggerRepository().isDisabled(Level.INFO_INT))
            return;
        logger.info(new LogArgs(reporter, message.toString()));
    }

    /**
     * 输出信息
     * @param tran 当前事务
     * @param req 请求对象
     * @param rsp 返回对象
     */
    public void info(Transaction tran, Object req, Object rsp) {
        if (logger.getLoggerRepository().isDisabled(Level.INFO_INT))
            return;
        logger.info(new TransactionLogArgs(reporter, tran, req, rsp));
    }

    /**
     * 输出错误信息
     * @param message 错误信息内容
     */
    public void error(String message) {
        // Counts the attempt before comparing, so dropped calls still increment; with the default
        // 20000, the 20001st error in one reset window returns without queuing or logging.
        if (countPerSecond.incrementAndGet() > MaxTraceNumberPerSecond)
            return;

        LogArgs args = new LogArgs(reporter, message);
        synchronized (syncObject) {
            errorList.add(args);
        }

        logger.error(args);
    }

    /**
     * 输出错误信息
     * @param e 错误信息对象
     */
    public void error(Throwable e) {
        if (countPerSecond.incrementAndGet() > MaxTraceNumberPerSecond)
            return;

        StringBuilder sb = new StringBuilder();
        sb.append(e.toString());
        StackTraceElement[] frames = e.getStackTrace();
        // One frame per line after the throwable's own toString; causes are not appended here but
        // emitted separately below.
        for (int i = 0; i < frames.length; ++i) {
            sb.append("\n\tat ").append(frames[i]);
        }

        LogArgs args = new LogArgs(reporter, sb.toString());
        synchronized (syncObject) {
            errorList.add(args);
        }

        logger.error(args);

        // Each cause becomes its own entry through recursion, and each level takes one slot of the
        // per-second budget, so a three-deep chain uses three.
        Throwable inner = e.getCause();
        if (inner != null)
            error(inner);
    }

    /**
     * 输出错误信息
     * @param message 额外的信息内容
     * @param e 错误信息对象
     */
    public void error(String message, Throwable e) {
        if (countPerSecond.incrementAndGet() > MaxTraceNumberPerSecond)
            return;

        StringBuilder sb = new StringBuilder();
        sb.append(message);
        sb.append("\n");
        sb.append(e.toString());
        StackTraceElement[] frames = e.getStackTrace();
        for (int i = 0; i < frames.length; ++i) {
            sb.append("\n\tat ").append(frames[i]);
        }

        LogArgs args = new LogArgs(reporter, sb.toString());
        synchronized (syncObject) {
            errorList.add(args);
        }

        logger.error(args);

        // Only the outermost entry carries the extra message; causes go through error(Throwable)
        // without it.
        Throwable inner = e.getCause();
        if (inner != null)
            error(inner);
    }

    /**
     * 输出错误信息
     * @param message 错误信息
     */
    public void errorToDB(String message) {
        // Unlike error(String), the entry goes to the logger only and is never added to the queue
        // drained by getErrorList.
        if (countPerSecond.incrementAndGet() > MaxTraceNumberPerSecond)
            return;

        StringBuilder sb = new StringBuilder();
        sb.append(message);

        LogArgs args = new LogArgs(reporter, sb.toString());
        logger.error(args);
    }

    /**
     * 输出错误详情信息
     * @param tran 事务信息
     * @param req 请求对象
     * @param rsp 返回对象
     */
    public void error(Transaction tran, Object req, Object rsp) {
        if (countPerSecond.incrementAndGet() > MaxTraceNumberPerSecond)
            return;

        logger.error(new TransactionLogArgs(reporter, tran, req, rsp));
    }

    /**
     * Lock for errorList, kept as a separate object because errorList itself is reassigned on
     * every drain.
     */
    private static Object syncObject = new Object();

    /**
     * 输出提示信息
     * @param message 提示信息内容
     */
    public static void Notice(String message) {
        // Notices skip both the per-second limit and the logger; they only enter the queue under
        // the fixed reporter name "notice".
        synchronized (syncObject) {
            errorList.add(new LogArgs("notice", message));
        }
    }

    /**
     * 输出提示信息
     * @param message 提示信息内容
     * @param e 提示信息对象
     */
    public static void Notice(String message, Throwable e) {

        StringBuilder sb = new StringBuilder();
        sb.append(message);
        sb.append("\r\n");
        sb.append(e.toString());

        StackTraceElement[] frames = e.getStackTrace();
        for (int i = 0; i < frames.length; ++i) {
            sb.append("\n\tat ").append(frames[i]);
        }

        LogArgs args = new LogArgs("notice", sb.toString());

        synchronized (syncObject) {
            errorList.add(args);
        }
    }

    public void stackTrace() {
        Throwable ex = new Throwable("ShowStackTrace");
        // The throwable exists only to capture the caller's stack; logging it through
        // error(String, Throwable) also counts toward the per-second limit.
        error("show stack trace, not your fault.", ex);
    }

    /**
     * Shared by all instances; incremented by every error path and zeroed by the protector thread.
     */
    static AtomicInteger countPerSecond = new AtomicInteger(0);
    public static Thread protector;
    /**
     * Public and mutable; a new value applies from the next error call.
     */
    public static int MaxTraceNumberPerSecond = 20000;

    static {
        // resets the per-second error counter once every second
        protector = new Thread(new Runnable() {

            public void run() {
                while (true) {
                    // Zeroes before sleeping, so the first window starts at class load; an
                    // interrupt is swallowed and the loop carries on.
                    countPerSecond.set(0);
                    try {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException e) {
                    }
                }
            }
        }, "Tracing_protector");
        // a daemon, so it does not keep the process alive
        protector.setDaemon(true);
        protector.start();
    }
}
