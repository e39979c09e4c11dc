/*
 * Checks the log4j appender that writes trace lines and transactions to the LOGS table, and the
 * error list with its per-second limit. The first test logs under a random owner id, shuts log4j
 * down so buffered rows get written, waits for the appender's check thread to end, then reads the
 * rows back in insert order. The second test drives an appender subclass directly to see what
 * stays buffered when a batch fails.
 */
package kraken.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.UUID;

import kraken.Support;
import kraken.common.Transaction;
import kraken.common.UserManager;
import kraken.log4j.KrakenAppender;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

/**
 * Logging as the shipped log4j.properties sets it up, into the MariaDB that .ci/run prepares.
 */
public class TracingTest {

	@Test
	public void linesAndTransactionsReachTheLogsTableWhenLog4jShutsDown() throws Exception {
		// A random owner id keeps rows from other runs out of the query.
		String owner = "tracing-" + UUID.randomUUID();
		Tracing trace = new Tracing(owner);
		trace.info("plain line");
		Transaction t = UserManager.getTransManager().CreateTransaction("TracingTest_tran", trace);
		t.commitFail("503 Service Unavailable");
		trace.error(t, "the request", null);
		// Shutting log4j down closes its appenders, which writes what they have buffered.
		LogManager.shutdown();
		// closing the appender ends its check thread
		Support.await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(th -> th.getName().equals("check_thread")), 5000);

		// ORDER BY Id returns the rows in write order: the info line first, then the error.
		try (Connection conn = connect();
				PreparedStatement stmt = conn.prepareStatement(
						"SELECT Level, Message, TranName, TranDuration, Reason, Request, Response FROM LOGS WHERE OwnerId = ? ORDER BY Id")) {
			stmt.setString(1, owner);
			ResultSet rs = stmt.executeQuery();
			assertTrue(rs.next());
			assertEquals("INFO", rs.getString("Level"));
			assertEquals("plain line", rs.getString("Message"));
			// A line without a transaction stores an empty TranName.
			assertEquals("", rs.getString("TranName"));
			assertTrue(rs.next());
			assertEquals("ERROR", rs.getString("Level"));
			assertEquals("TracingTest_tran", rs.getString("TranName"));
			// The stored duration is compared with a tolerance of 0.0001.
			assertEquals(t.getDuration(), rs.getDouble("TranDuration"), 0.0001);
			assertEquals("503 Service Unavailable", rs.getString("Reason"));
			assertEquals("the request", rs.getString("Request"));
			assertEquals("", rs.getString("Response"));
		}
	}

	static Connection connect() throws Exception {
		return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/kraken", "kraken", "kraken");
	}

	/**
	 * The subclass exposes the appender's protected buffer.
	 */
	static class Appender extends KrakenAppender {
		ArrayList<LoggingEvent> buffered() {
			return buffer;
		}
	}

	static LoggingEvent event(Object message) {
		return new LoggingEvent("test", LogManager.getLogger("test"), Level.INFO, message, null);
	}

	@Test
	public void aBatchThatCantBeBuiltKeepsItsEvents() throws Exception {
		String owner = "batch-" + UUID.randomUUID();
		Appender appender = new Appender();
		appender.setDriver("org.mariadb.jdbc.Driver");
		appender.setURL("jdbc:mariadb://127.0.0.1:3306/kraken");
		appender.setUser("kraken");
		appender.setPassword("kraken");
		appender.append(event(new LogArgs(owner, "kept")));
		appender.append(event(null));
		appender.flushBuffer();
		// The event with a null message keeps the batch from being built, and both events stay
		// buffered.
		assertEquals(2, appender.buffered().size());
		appender.buffered().remove(1);
		// With the null event removed at index 1, the second flush writes only the kept event, so
		// one row is counted.
		appender.flushBuffer();
		appender.close();
		try (Connection conn = connect(); PreparedStatement stmt = conn.prepareStatement("SELECT COUNT(*) FROM LOGS WHERE OwnerId = ?")) {
			stmt.setString(1, owner);
			ResultSet rs = stmt.executeQuery();
			rs.next();
			assertEquals(1, rs.getInt(1));
		}
	}

	@Test
	public void errorsAreKeptForTheErrorListAndLimitedPerSecond() {
		// The protector thread is a daemon, so it does not keep the JVM alive.
		assertTrue(Tracing.protector.isDaemon());
		// The static limit stays set for any later test in the same JVM.
		Tracing.MaxTraceNumberPerSecond = 3;
		Tracing trace = new Tracing("limited");
		// Reading the list empties it, so this call discards earlier errors, as the final
		// assertion shows.
		Tracing.getErrorList();
		for (int i = 0; i < 20; i++)
			trace.error("error " + i);
		int kept = Tracing.getErrorList().size();
		// the counter starts again every second, so at most two seconds' worth pass
		assertTrue(String.valueOf(kept), kept >= 1 && kept <= 6);
		assertEquals(0, Tracing.getErrorList().size());
	}
}
