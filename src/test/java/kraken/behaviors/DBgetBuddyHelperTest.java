package kraken.behaviors;

import static kraken.Support.summaryOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import kraken.Support;
import kraken.common.UserManager;
import kraken.userdata.Buddy;
import kraken.userdata.BuddiesManager;
import kraken.userdata.BuddyType;
import kraken.userdata.User;

import org.junit.Test;

/**
 * The user database is the stand-in that .ci/run loads from stubs/userdb.sql, reached through
 * config.xml's IICUPDB data source.
 */
public class DBgetBuddyHelperTest {

	/**
	 * The uri's Sid and pool, which the test data chose; the domain is the helper's own.
	 */
	static void assertSidAndPool(String sid, int pool, String uri) {
		assertTrue(uri, uri.startsWith("sip:" + sid + "@") && uri.endsWith(";p=" + pool));
	}

	@Test
	public void buddiesAndOwnIdentityComeFromTheStoredProcedure() throws Exception {
		UserManager manager = Support.loggedIn();
		// the data file deals its first row, UserId 10000, to the user at position 1
		User user = (User) manager.getUser(1);
		assertEquals("10000", user.getUserIndex().getUserId());

		DBgetBuddyHelper.getBuddiesFromDB(user);

		BuddiesManager buddies = user.getBuddiesManager();
		assertEquals(2, buddies.getBuddy(BuddyType.nomal).length);
		assertTrue(buddies.isMyBuddy("10001"));
		assertSidAndPool("700000001", 1, buddies.getNeighborBuddyByUserId("10001").getUri());
		Buddy mobile = buddies.getNeighborBuddyByUserId("20001");
		assertEquals("tel:13900000001", mobile.getUri());
		assertEquals("13900000001", mobile.getMobileNo());
		assertFalse(buddies.isMyBuddy("20001"));
		assertTrue(buddies.isChatBuddy("30001"));
		assertSidAndPool("710000001", 4, ((Buddy) buddies.getBuddy(BuddyType.chat)[0]).getUri());
		assertTrue(buddies.isInMyBlackBuddy("40001"));
		assertEquals("750000000", user.getUserIndex().getSid());
		assertSidAndPool("750000000", 2, user.getUserIndex().getUri());
		assertEquals("getBuddiesFromDB passed=1 failed=0", summaryOf("getBuddiesFromDB").split(" avg")[0]);
	}

	@Test
	public void anUnknownSourceGivesNull() {
		assertNull(DBgetBuddyHelper.getConnection("NoSuchDb"));
		assertTrue(summaryOf("DbSourceNotFoud").contains("passed=0 failed=1"));
	}
}
