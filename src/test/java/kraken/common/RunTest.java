/*
 * Exercises the start class end to end and the parts it configures. Two tests launch Kraken in a
 * child JVM inside a temporary folder holding an edited config.xml, the project's log4j.properties
 * and a cut-down data file, and then read its combined output from out.txt; the others call
 * ParameterReader, UserManager and Config in the test JVM. The full run points the sample url at a
 * local HttpServer on a free port and shortens the timing properties so the run fits in 13
 * seconds.
 */
package kraken.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kraken.Support;
import kraken.behaviors.OneUrl;
import kraken.trace.LogArgs;
import kraken.trace.Tracing;
import kraken.userdata.User;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * A whole run as its users start it: the start class in a folder of its own.
 */
public class RunTest {

	/**
	 * Rewrites every name="x" value="..." pair for the given property; a property missing from the
	 * config is left as it is, and the name is read as a regex, so it must hold no special
	 * characters.
	 */
	private static String setProperty(String config, String name, String value) {
		return config.replaceAll("name=\"" + name + "\" value=\"[^\"]*\"", "name=\"" + name + "\" value=\"" + value + "\"");
	}

	private static Process start(Path dir) throws Exception {
		// Under Maven Surefire the test class path sits in surefire.test.class.path;
		// java.class.path is the fallback elsewhere.
		String classpath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		// The child works in dir, so it reads the files placed there; stderr is merged into
		// out.txt, so printed failures land in the file the asserts read.
		return new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				classpath, "kraken.common.Kraken").directory(dir.toFile()).redirectErrorStream(true)
				.redirectOutput(dir.resolve("out.txt").toFile()).start();
	}

	private static Path runFolder(String config, int dataRows) throws Exception {
		Path dir = Files.createTempDirectory("kraken-run");
		Files.writeString(dir.resolve("config.xml"), config);
		Files.copy(Paths.get("log4j.properties"), dir.resolve("log4j.properties"));
		// Keeps the header line plus dataRows data rows; asking for more rows than MobileNo.dat
		// holds makes subList throw.
		Files.write(dir.resolve("MobileNo.dat"), Files.readAllLines(Paths.get("MobileNo.dat")).subList(0, dataRows + 1));
		return dir;
	}

	@Test
	public void sampleRunLogsUsersInSendsRequestsLogsThemInAgainAndSummarises() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		AtomicInteger hits = new AtomicInteger();
		Set<Integer> connections = ConcurrentHashMap.newKeySet();
		// Counts every request and records each client port, so the number of distinct ports is
		// the number of distinct connections; a length of -1 sends the 200 with no body.
		server.createContext("/", exchange -> {
			hits.incrementAndGet();
			connections.add(exchange.getRemoteAddress().getPort());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		String config = new String(Files.readAllBytes(Paths.get("config.xml")));
		// The server was bound to port 0, so the port the system chose replaces the sample's fixed
		// one.
		config = config.replace("http://127.0.0.1:8080/", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		config = setProperty(config, "runTimes", "0:0:13");
		config = setProperty(config, "transTimeout", "2");
		config = setProperty(config, "totalOnlineSeconds", "8");
		config = setProperty(config, "logonInterval", "2");
		Path dir = runFolder(config, 16);

		long begin = System.currentTimeMillis();
		Process run = start(dir);
		// Forty seconds leaves room beyond the 13-second run time for start-up, the shutdown hook
		// and the printed summary.
		assertTrue(run.waitFor(40, TimeUnit.SECONDS));
		server.stop(0);
		String out = new String(Files.readAllBytes(dir.resolve("out.txt")));

		assertEquals(out, 0, run.exitValue());
		// The child sleeps for the run time before it exits, so with 0:0:13 it cannot end before
		// 13000 ms.
		assertTrue(System.currentTimeMillis() - begin >= 13000);
		// each login of each user replays its offline events; 4 users, 2 rounds
		for (int pos = 0; pos < 4; pos++)
			for (int round = 1; round <= 2; round++)
				assertTrue(out, out.contains("0#" + pos + "#" + round + "#138000000"));
		assertTrue(out, out.matches("(?s).*\\nSimpleUrl_go_web passed=\\d+ failed=0 avg=.*"));
		// one relogin each, and every connect goes through at the first try
		assertFalse(out, out.matches("(?s).*0#\\d#3#.*"));
		assertTrue(out, out.matches("(?s).*\\nhttpTransfer_connection_1 passed=\\d+ failed=0 avg=.*"));
		assertTrue(hits.get() >= 12);
		// a user's requests share its keep-alive connection
		assertTrue(connections.size() < hits.get());
	}

	@Test
	public void tooFewRowsStopTheRun() throws Exception {
		// Five rows are fewer than the configured users need, so Kraken's catch prints the cause
		// into out.txt and exits with 1.
		Path dir = runFolder(new String(Files.readAllBytes(Paths.get("config.xml"))), 5);
		Process run = start(dir);
		assertTrue(run.waitFor(20, TimeUnit.SECONDS));
		assertEquals(1, run.exitValue());
		assertTrue(new String(Files.readAllBytes(dir.resolve("out.txt"))).contains("contains not enough data"));
	}

	@Test
	public void dataBlocksAreDealtRoundRobin() throws Exception {
		// index 1 of 2 users with 2 rows each reads data rows 5 to 8
		ArrayList<LinkedList<Hashtable<String, String>>> params = new ParameterReader("MobileNo.dat")
				.getParametersByIndex(1, 2, 2);
		assertEquals("13800000005", params.get(0).get(0).get("MobileNo"));
		assertEquals("13800000007", params.get(0).get(1).get("MobileNo"));
		assertEquals("13800000004", params.get(1).get(0).get("MobileNo"));
		assertEquals("pw10006", params.get(1).get(1).get("Password"));
		// an empty last value is read as ""
		Path rows = Files.createTempFile("kraken-rows", ".dat");
		Files.writeString(rows, "MobileNo,Password\n13800000001,\n");
		assertEquals("", new ParameterReader(rows.toString()).getParametersByIndex(0, 1, 1).get(0).get(0).get("Password"));
	}

	@Test
	public void behavioursStartWhenNoWorkTimeIsLeft() throws Exception {
		UserManager manager = Config.createUserManager();
		manager.createUsers();
		OneUrl.count = 0;
		// online no longer than a transaction may take
		User.totalOnlineSeconds = UserManager.transTimeout;
		User user = (User) manager.getUser(0);
		user.delayStart(0);
		Support.await(user::isLogined, 5000);
		// Gives the behaviours half a second to be scheduled before the error list is read.
		Thread.sleep(500);
		for (LogArgs error : Tracing.getErrorList())
			assertFalse(error.getMessage(), error.getMessage().contains("IllegalArgumentException"));
	}

	@Test
	public void theConfiguredTraceLimitReachesTracing() {
		Config.createUserManager();
		// Config.createUserManager is expected to copy the trace limit from config.xml into the
		// static Tracing.MaxTraceNumberPerSecond.
		assertEquals(200, Tracing.MaxTraceNumberPerSecond);
	}

	@Test
	public void runTimeIsHoursMinutesSeconds() {
		UserManager manager = new UserManager();
		// runTimes is static, so the value set here stays for later tests in the same JVM.
		UserManager.runTimes = "1:02:03";
		// Hours, minutes and seconds: 1 * 3600 + 2 * 60 + 3 = 3723.
		assertEquals(3723, manager.getRunTime());
		UserManager.runTimes = "2";
		// A lone field counts as hours, so 2 gives 2 * 3600 = 7200.
		assertEquals(7200, manager.getRunTime());
	}
}
