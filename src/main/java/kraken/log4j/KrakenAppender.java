package kraken.log4j;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import kraken.trace.LogArgs;
import kraken.trace.TransactionLogArgs;

import org.apache.log4j.Appender;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.ErrorCode;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Log4j appender that buffers events in memory and has a background thread write them to the LOGS
 * table in batches, over a small pool of JDBC connections that are closed once idle.
 */
public class KrakenAppender extends AppenderSkeleton implements Appender
{
	/**
	 * Milliseconds between check rounds. It is also the step by which the 10 second forced-flush
	 * countdown shrinks, so a flush is forced every fifth round (10000 / 2000 = 5).
	 */
	private final int CHECK_INTERVAL = 2000;
	private Thread checkThread;
	
	// buffer size (n)
	protected int bufferSize;

	// connect to the DB
	protected String databaseURL;
	protected String databaseUser;
	protected String databasePassword;
	protected String sqlStatement;
    /**
     * Milliseconds a pooled connection may sit unused before the check thread closes it, counted
     * from lastExecTime.
     */
    protected int connectionIdleTime = 2 * 1000;

	// store the n logging events
	protected ArrayList<LoggingEvent> buffer;

	// array for storing connection pool.
	protected ArrayList<MyConn> connectionPool = new ArrayList<MyConn>();
	/**
	 * syncObj guards connectionPool and bufferObj guards buffer, so append never waits on database
	 * work.
	 */
	protected final Object syncObj = new Object();
	protected final Object bufferObj = new Object();

	public KrakenAppender()
	{
		databaseURL = "jdbc:odbc:myDB";
		databaseUser = "me";
		databasePassword = "mypassword";
		sqlStatement = "";
		bufferSize = 100;

		buffer = new ArrayList<LoggingEvent>(bufferSize);
		// Set before the check thread starts, because that thread reports its failures through it.
		errorHandler = new DBAppenderErrorHandler();

		// flushes the buffer when it is full or every 10 seconds,
		// and closes pooled connections that have been idle too long
		checkThread = new Thread("check_thread")
		{
			@Override
			public void run()
			{
				try
				{
					int size;
					ArrayList<MyConn> tmpList = new ArrayList<MyConn>();
					int forceInsertInterval = 10 * 1000;
					while (true)
					{
						synchronized (bufferObj)
						{
							// Only the size is read under the lock; flushBuffer swaps out the list
							// itself.
							size = buffer.size();
						}
						// append never flushes, so the buffer can grow past bufferSize for up to
						// one CHECK_INTERVAL before this check sees it.
						if (forceInsertInterval <= 0 || size >= bufferSize)
						{
							flushBuffer();
							forceInsertInterval = 10 * 1000;
						}
						synchronized (syncObj)
						{
							for (MyConn conn : connectionPool)
							{
								if (new Date().getTime() - conn.lastExecTime.getTime() >= connectionIdleTime)
								{
									try
									{
										conn.connection.close();
									}
									catch (SQLException e)
									{
										errorHandler.error("tracing checkThread, db connection error.", e, ErrorCode.CLOSE_FAILURE);
									}
									conn.connection = null;
									tmpList.add(conn);
								}
							}
							// Removal happens after the loop because removing inside a for-each
							// over an ArrayList throws ConcurrentModificationException.
							for (MyConn conn : tmpList)
							{
								connectionPool.remove(conn);
							}
							tmpList.clear();
						}
						forceInsertInterval -= CHECK_INTERVAL;
						Thread.sleep(CHECK_INTERVAL);
					}
				}
				catch (InterruptedException e)
				{
					// close() ends the thread this way
				}
				catch (Exception e)
				{
					errorHandler.error("tracing checkThread, Exception.", e, ErrorCode.FLUSH_FAILURE);
				}
			}
		};
		// a daemon, so it does not keep the process alive; close() stops it
		checkThread.setDaemon(true);
		checkThread.start();
	}

	public void setURL(String url)
	{
		databaseURL = url;
	}

	public String getURL()
	{
		return databaseURL;
	}

	public void setUser(String user)
	{
		databaseUser = user;
	}

	public String getUser()
	{
		return databaseUser;
	}

	public void setPassword(String password)
	{
		databasePassword = password;
	}

	public String getPassword()
	{
		return databasePassword;
	}

	/**
	 * ensureCapacity never shrinks the list; the next flush allocates its new buffer with the new
	 * size.
	 */
	public void setBufferSize(int newBufferSize)
	{
		bufferSize = newBufferSize;

		// grow the buffer's capacity to the new size
		buffer.ensureCapacity(bufferSize);
	}

	public int getBufferSize()
	{
		return bufferSize;
	}

	/**
	 * Loading the class lets the driver register with DriverManager; failures go to errorHandler
	 * and are not thrown.
	 */
	public void setDriver(String driverClass)
	{
		try
		{
			Class.forName(driverClass);
		}
		catch (Exception e)
		{
			errorHandler.error("Failed to load driver.", e, ErrorCode.GENERIC_FAILURE);
		}
	}

	public void setConnectionIdleTime(int time)
	{
		connectionIdleTime = time;
	}

	public int getConnectionIdleTime()
	{
		return connectionIdleTime;
	}

	public void append(LoggingEvent event)
	{
		// hang on to the event for future processing.
		synchronized (bufferObj)
		{
			buffer.add(event);
		}

	}

	/**
	 * takes a free connection from the pool, or opens a new one if none is
	 * free or the free one is closed
	 * */
	protected MyConn getConnection() throws SQLException
	{
		// Falls back to the JDBC-ODBC bridge driver when no driver is registered.
		if (!java.sql.DriverManager.getDrivers().hasMoreElements())
		{
			setDriver("sun.jdbc.odbc.JdbcOdbcDriver");
		}
		
		MyConn myConn = null;
		synchronized (syncObj)
		{
			for (MyConn con : connectionPool)
			{
				if (con.inUse == false)
				{ // search available conn
					myConn = con;
					break;
				}
			}

			// A new connection is opened when no free one exists or the free one is closed.
			// Because the check comes before the add, the pool holds at most three connections.
			if ( myConn == null || myConn.connection.isClosed())
			{
				if (connectionPool.size() > 2)
				{
					throw new SQLException("kraken max connections.");
				}
				myConn = new MyConn(java.sql.DriverManager.getConnection(databaseURL, databaseUser,
						databasePassword));
				// Auto-commit is off so the whole batch is committed once in flushBuffer.
				myConn.connection.setAutoCommit(false);
				connectionPool.add(myConn);
			}
		}
		// flushBuffer clears inUse when it is done, whether it succeeds or not.
		myConn.inUse = true;
		return myConn;
	}

	/**
	 * Writes what is still buffered, then closes all pooled connections.
	 */
	public void close()
	{
		checkThread.interrupt();
		flushBuffer();
		try
		{
			synchronized (syncObj)
			{
				for (MyConn conn : connectionPool)
				{
					conn.connection.close();
				}
			}
		}
		catch (SQLException e)
		{
			errorHandler.error("Error closing connection.", e, ErrorCode.GENERIC_FAILURE);
		}
		// closed is set even if closing a connection failed.
		this.closed = true;
	}

	/**
	 * Sets the parameters of the insert statement from the event and adds it
	 * to the batch.
	 * */
	protected void addToBatchInsert(PreparedStatement stmt, LoggingEvent event) throws SQLException
	{
		// All three message shapes fill the same nine placeholders, in the column order of the
		// INSERT in flushBuffer. Plain messages use the current time and empty transaction fields.
		Object msg = event.getMessage();
		if (msg instanceof TransactionLogArgs)
		{
			TransactionLogArgs tranArgs = (TransactionLogArgs) msg;
			int i = 1;
			stmt.setString(i++, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSSS").format(tranArgs.getTransaction()
					.getStartTime()));
			stmt.setString(i++, tranArgs.getOwnerId());
			stmt.setString(i++, event.getLevel().toString());
			stmt.setString(i++, tranArgs.getMessage());
			stmt.setString(i++, tranArgs.getTransaction().getName()); // transName
			stmt.setDouble(i++, tranArgs.getTransaction().getDuration()); // duration
			stmt.setString(i++, tranArgs.getTransaction().getReason()); // reason
			stmt.setString(i++, tranArgs.getRequest().toString()); // request memo
			stmt.setString(i++, tranArgs.getResponse().toString()); // response memo
		}
		else if (msg instanceof LogArgs)
		{
			int i = 1;
			LogArgs args = (LogArgs) msg;
			stmt.setString(i++, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSSS").format(args.getTime()));
			stmt.setString(i++, args.getOwnerId());
			stmt.setString(i++, event.getLevel().toString());
			stmt.setString(i++, args.getMessage());
			stmt.setString(i++, ""); // transName
			stmt.setDouble(i++, 0); // duration
			stmt.setString(i++, ""); // reason
			stmt.setString(i++, ""); // request memo
			stmt.setString(i++, ""); // response memo
		}
		else
		{
			int i = 1;
			stmt.setString(i++, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSSS").format(new Date().getTime()));
			stmt.setString(i++, "feinno-common");
			stmt.setString(i++, event.getLevel().toString());
			stmt.setString(i++, msg.toString());
			stmt.setString(i++, ""); // transName
			stmt.setDouble(i++, 0); // duration
			stmt.setString(i++, ""); // reason
			stmt.setString(i++, ""); // request memo
			stmt.setString(i++, ""); // response memo
		}

		stmt.addBatch();
	}

	protected void executeBatch(PreparedStatement stmt) throws SQLException
	{
		stmt.executeBatch();
	}

	/**
	 * writes all buffered events to the database in one batch.
	 * 
	 * if the insert fails, the events are put back into the buffer.
	 * */
	public void flushBuffer()
	{
		ArrayList<LoggingEvent> temp;
		// Swapping the list under the lock lets append keep filling a new list while the old one
		// is written without the lock.
		synchronized (bufferObj)
		{
			temp = buffer;
			buffer = new ArrayList<LoggingEvent>(bufferSize);
		}
		// Nothing buffered: return before taking a connection.
		if (temp.isEmpty())
		{
			return;
		}
		PreparedStatement stmt = null;
		MyConn conn = null;

		try
		{
			conn = getConnection();
			stmt = conn.connection
					.prepareStatement("INSERT INTO `LOGS`(`Time`,`OwnerId`,`Level`,`Message`,`TranName`,`TranDuration`,`Reason`,`Request`,`Response`)VALUES(?,?,?,?,?,?,?,?,?)");
			Iterator<LoggingEvent> i = temp.iterator();
			while (i.hasNext())
			{
				LoggingEvent logEvent = i.next();
				// create the sql based on the logEvent
				addToBatchInsert(stmt, logEvent);
			}

			executeBatch(stmt);
			// The commit is needed because auto-commit is off. lastExecTime advances only on
			// success, so a connection whose flushes fail still ages toward the idle close.
			conn.connection.commit();
			stmt.close();
			conn.lastExecTime = new Date();
		}
		catch (Exception ex)
		{
			// Failed events are appended after any that arrived meanwhile, so they are retried on
			// the next flush but can reach the table out of order. Rows the batch wrote are rolled
			// back, so a retry does not write them twice.
			errorHandler.error("batch insert error.", ex, ErrorCode.GENERIC_FAILURE);
			synchronized (bufferObj)
			{
				this.buffer.addAll(temp);
			}
			try
			{
				if (stmt != null)
				{
					stmt.close();
				}
				if (conn != null)
				{
					conn.connection.rollback();
				}
			}
			catch (SQLException e)
			{
				errorHandler.error("batch rollback error.", e, ErrorCode.FLUSH_FAILURE);
			}
		}

		// Reached on success and on any exception, so the connection is returned to the pool either
		// way.
		if (conn != null)
		{
			conn.inUse = false;
		}
	}

	public void finalize()
	{
		super.finalize();
		close();
	}

	public boolean requiresLayout()
	{
		return true;
	}
}
