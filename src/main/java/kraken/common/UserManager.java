/*
 * Builds and runs a group of simulated users, sharing a timer, a worker pool and a
 * TransactionManager across all instances through static fields. Static settings such as
 * userNumber must be set before construction. After that, userFactory and index are set,
 * createUsers reads this manager's data slice and makes the users, start launches them on the
 * pool, and dispose tears them down. Timer tasks are handed to the worker pool when they fire, so
 * task code runs on pool threads.
 */
package kraken.common;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import kraken.trace.Tracing;
import kraken.utils.krakenHashWheelTimer;

import org.jboss.netty.util.Timeout;
import org.jboss.netty.util.TimerTask;

/**
 *用户管理类
 */
public class UserManager
{
	public static int userNumber = 1;// 用户数量

	public static int dataPoolSizePerUser = 1;// 每个用户的数据池大小

	public static String parameterFile = "MobileNo.dat";// 数据文件

	public static int transTimeout = 120;// 交易超时时间

	private int index = 0;// 用户索引位置，可以动态设定

	public IUserFactory userFactory = null;

	public static int MaxTraceNumberPerSecond = 20;

	public static String  runTimes= "0";
	
	private static ExecutorService workerThreadpool;
	
	protected ArrayList<DefaultUser> users;
	private static TransactionManager transMgr;
	private static krakenHashWheelTimer timer;
	
	private Tracing trace = new Tracing("userManager");
	
	public static int skipUserInUserPool = 0;
	
	public static TransactionManager getTransManager()
	{
		return transMgr;
	}
	
	public static ExecutorService getWorkThreadPool()
	{
		return workerThreadpool;
	}
	
	public static void dispathToThreadpool(SafeRunnable Task)
	{
		getWorkThreadPool().execute(Task);
	}
	
	/**
	 * Parses runTimes as hours:minutes:seconds into seconds, so "1:02:03" gives 3723. A shorter
	 * string counts from hours, so "2:30" gives 9000, and parts after the third are ignored.
	 */
	public int getRunTime(){
		String[] rt = runTimes.split(":");
		int rts =0;
		for(int i=0;i<rt.length;i++){
			if(i==0){
				rts+=Integer.parseInt(rt[i])*3600;
			}
			if(i==1){
				rts+=Integer.parseInt(rt[i])*60;
			}
			if(i==2){
				rts+=Integer.parseInt(rt[i]);
			}
		}
		
		return rts;
	}
	
	public static Timeout registerTimerTask(final SafeRunnable Task,int delaySeconds)
	{		
		Random r = new Random();
		// Adds 0–999 ms of random jitter, so a 5-second delay fires between 5000 and 5999 ms.
		final int rand = r.nextInt(1000);
		TimerTask currentTask =new TimerTask() {
			@Override
			public void run(Timeout timeout) throws Exception 
			{
				// A cancelled timeout is dropped here, so its task is never queued on the pool.
				if(timeout.isCancelled())
					return ;
				
				dispathToThreadpool(Task);
			}
		};
		return timer.newTimeout(currentTask, delaySeconds*1000+rand, TimeUnit.MILLISECONDS);
	}
	
	public static Timeout registerTimerTaskExact(final SafeRunnable Task,int delayMilliSeconds)
	{
		TimerTask currentTask =new TimerTask() {
			@Override
			public void run(Timeout timeout) throws Exception 
			{
				if(timeout.isCancelled())
					return ;
				
				dispathToThreadpool(Task);
			}
		};
		return timer.newTimeout(currentTask, delayMilliSeconds, TimeUnit.MILLISECONDS);
	}
	
	static
	{
		timer = new krakenHashWheelTimer(10, TimeUnit.MILLISECONDS, 36000);
		workerThreadpool = new ScalableThreadPool();
		transMgr =  new TransactionManager();
	}

	public void start()
	{
		dispathToThreadpool(new SafeRunnable(trace) {
			@Override
			public void safeRun() 
			{
				for (DefaultUser usr : users)
					usr.start();
			}		
		});		
	}

	public UserManager()
	{
		// Config has set the statics by now, so the configured limit reaches Tracing.
		Tracing.MaxTraceNumberPerSecond=UserManager.MaxTraceNumberPerSecond;
		this.users = new ArrayList<DefaultUser>(userNumber);
	}

	public void createUsers()
	{
		ParameterReader paramReader = new ParameterReader(parameterFile);
		// Each user i gets list i of the slice; with a zero pool, params is null and is skipped
		// below.
		ArrayList<LinkedList<Hashtable<String, String>>> params = paramReader.getParametersByIndex(index, userNumber, dataPoolSizePerUser);

		for (int i = 0; i < userNumber; i++)
		{
			DefaultUser u = (DefaultUser) userFactory.createUser();
			u.setManager(this);
			if(dataPoolSizePerUser!=0)
				u.setParameter(params.get(i));
			users.add(i, u);
			u.setPosition(i);
		}
	}

	public int getUserNumber()
	{
		return userNumber;
	}

	public DefaultUser getUser(int pos)
	{
		return users.get(pos);
	}

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int value)
	{
		index = value;
	}

	/**
	 * 返回position前后radius范围内（不含position自身）的用户列表
	 */
	public List<DefaultUser> getRangeUsers(int position, int radius)
	{
		List<DefaultUser> userList = new LinkedList<DefaultUser>();
		// Example: position 1, radius 2 and three users give users 0 and 2, while -1, the position
		// itself and 3 are skipped. The bounds use the static userNumber, not the size of the
		// list.
		for (int i = position - radius; i <= position + radius; i++)
		{
			if (i < 0 || i == position)
				continue;
			if (i < userNumber)
				userList.add(getUser(i));
		}
		return userList;
	}

	public void dispose()
	{
		for (DefaultUser usr : users)
			usr.dispose();
	}
}
