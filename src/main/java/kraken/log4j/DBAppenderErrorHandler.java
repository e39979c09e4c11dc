/*
 * Implements log4j's ErrorHandler by forwarding each error to LogLog, with the error code appended
 * to the message; the logger, appender and backup appender setters and activateOptions keep
 * nothing.
 */
package kraken.log4j;

import org.apache.log4j.Appender;
import org.apache.log4j.Logger;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.ErrorHandler;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Reports KrakenAppender's failures through log4j's own LogLog; every failure is reported.
 */
public class DBAppenderErrorHandler implements ErrorHandler
{
	/**
	 * The event is not used, so a message of write failed with code 3 is logged as "write failed
	 * (code 3)" plus the exception.
	 */
	public void error(String message, Exception e, int errorCode, LoggingEvent event)
	{
		LogLog.error(message + " (code " + errorCode + ")", e);
	}

	public void error(String message, Exception e, int errorCode)
	{
		error(message, e, errorCode, null);
	}

	public void error(String message)
	{
		LogLog.error(message);
	}

	public void setLogger(Logger logger)
	{
	}

	public void setAppender(Appender appender)
	{
	}

	public void setBackupAppender(Appender appender)
	{
	}

	public void activateOptions()
	{
	}
}
