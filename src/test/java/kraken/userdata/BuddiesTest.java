/*
 * Tests how logged-in users from Support.loggedIn find neighbours, keep buddies by BuddyType, get
 * mobile numbers to add and claim Bulletin pairs, and how UserPool and ParameterPool hand out
 * accounts. Within a method the asserts share BuddiesManager or pool state, so each one depends on
 * what earlier steps added or handed out.
 */
package kraken.userdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

import kraken.Support;
import kraken.common.UserManager;

import org.junit.Test;

public class BuddiesTest {

	@Test
	public void neighboursWithinTheRadiusAreFoundAndHandedOutOnce() throws Exception {
		UserManager manager = Support.loggedIn();
		User first = (User) manager.getUser(0), second = (User) manager.getUser(1), third = (User) manager.getUser(2),
				last = (User) manager.getUser(3);
		// Neighbours are expected in user order and on either side of the owner: the first user
		// gets only the second, and the third gets the second and the last.
		assertEquals(Arrays.asList(second), first.getBuddiesManager().getNeighbors());
		assertEquals(Arrays.asList(second, last), third.getBuddiesManager().getNeighbors());
		// every neighbour logged in, so each is a candidate; only one placed after the owner is picked
		assertSame(third, second.getBuddiesManager().getNeighborForAddBuddy());
		// The call above handed out the only candidate, so none is left.
		assertNull(second.getBuddiesManager().getNeighborForAddBuddy());
		assertNull(last.getBuddiesManager().getNeighborForAddBuddy());
	}

	/**
	 * setUri is called on its own because, as the mobile check below shows, it returns the
	 * BuddyType read from the URI rather than the Buddy.
	 */
	static Buddy buddy(String userId, String uri) {
		Buddy buddy = new Buddy().setUserId(userId).setRelationStatus("1");
		buddy.setUri(uri);
		return buddy;
	}

	@Test
	public void buddiesAreKeptByTypeAndPairsClaimedOnce() throws Exception {
		UserManager manager = Support.loggedIn();
		BuddiesManager buddies = ((User) manager.getUser(0)).getBuddiesManager();
		buddies.addBuddy(BuddyType.blocked, buddy("5", "sip:5@example.org"));
		buddies.addBuddy(BuddyType.nomal, buddy("5", "sip:5@example.org"));
		buddies.addBuddy(BuddyType.nomal, buddy("6", "sip:6@example.org"));
		assertFalse(buddies.isBlackBuddyInbuddies("5"));
		assertTrue(buddies.isMyBuddy("6"));
		// The picks below share the normal list, so their order matters; only 6 is expected from
		// it, although 5 was added to it as well.
		assertEquals("6", buddies.getOneBuddy(BuddyType.nomal).getUserID());
		assertSame(buddies.getOneBuddy(BuddyType.nomal), buddies.getBuddyForBlock());
		assertNull(buddies.getOneBuddy(BuddyType.nomal));
		assertEquals(BuddyType.mobile, new Buddy().setUri("tel:13800000002"));

		// the data file deals 13800000003 to the first user; candidates start 200000000 below it
		assertEquals("13600000003", buddies.getMobileNoForAdd());
		buddies.addBuddy(BuddyType.mobile, new Buddy().setMobileNo("13600000003"));
		// Adding the offered number moves the next offer one higher: 13600000003 + 1 =
		// 13600000004.
		assertEquals("13600000004", buddies.getMobileNoForAdd());

		Bulletin bulletin = new Bulletin();
		// A pair is claimed whatever its order: once ("1","2") is on, ("2","1") is refused until
		// offBulletin frees it.
		assertTrue(bulletin.tryOnBulletin("1", "2"));
		assertFalse(bulletin.tryOnBulletin("2", "1"));
		bulletin.offBulletin("2", "1");
		assertTrue(bulletin.tryOnBulletin("2", "1"));

		// a robot buddy is among the random picks
		BuddiesManager robots = new BuddiesManager((User) manager.getUser(1));
		robots.addBuddy(BuddyType.robot, buddy("9", "sip:9@example.org"));
		// A pick without a type may return null, so it is retried up to 100 times.
		Buddy picked = null;
		for (int i = 0; i < 100 && picked == null; i++)
			picked = robots.getOneBuddy();
		assertNotNull(picked);

		// disposing a manager releases every pair it claimed
		User owner = (User) manager.getUser(2);
		BuddiesManager claiming = owner.getBuddiesManager();
		// Users 1 and 3 become the owner's neighbours, each with the owner on its normal list,
		// which gives two pairs to claim.
		for (int i : new int[] { 1, 3 }) {
			User neighbour = (User) manager.getUser(i);
			claiming.buddyNeighbors.put(neighbour.getUserIndex().getUserId(), neighbour);
			neighbour.getBuddiesManager().addBuddy(BuddyType.nomal, buddy(owner.getUserIndex().getUserId(), ""));
		}
		assertNotNull(claiming.getNeighborBuddyForUse());
		assertNotNull(claiming.getNeighborBuddyForUse());
		assertNull(claiming.getNeighborBuddyForUse());
		claiming.dispose();
		assertNotNull(claiming.getNeighborBuddyForUse());
		assertNotNull(claiming.getNeighborBuddyForUse());
	}

	/**
	 * UserId is the mobile number with a leading 1, and Sid and Password are left empty, so any
	 * Sid must come from the URI.
	 */
	static Hashtable<String, String> row(String mobile, String uri) {
		Hashtable<String, String> row = new Hashtable<String, String>();
		row.put("MobileNo", mobile);
		row.put("Sid", "");
		row.put("Uri", uri);
		row.put("UserId", "1" + mobile);
		row.put("Password", "");
		return row;
	}

	@Test
	public void accountIndexesAreHandedOutRoundRobin() {
		LinkedList<Hashtable<String, String>> rows = new LinkedList<Hashtable<String, String>>();
		rows.add(row("13800000001", "sip:701@example.org;p=1"));
		rows.add(row("", "tel:13800000002"));
		rows.add(row("13800000003", "mailto:x@y"));
		UserPool pool = new UserPool(rows);
		UserIndex a = pool.getNewUserIndex();
		assertEquals("701", a.getSid());
		// With MobileNo empty, the number is expected to come from the tel URI.
		assertEquals("13800000002", pool.getNewUserIndex().getMobileNo());
		assertEquals("", pool.getNewUserIndex().getSid());
		assertSame(a, pool.getNewUserIndex());
		Iterator<UserIndex> nextRound = pool.getNextRoundUsers();
		assertEquals("13800000002", nextRound.next().getMobileNo());
		assertEquals("13800000003", nextRound.next().getMobileNo());
		assertFalse(nextRound.hasNext());

		LinkedList<String[]> lines = new LinkedList<String[]>();
		lines.add(new String[] { "13800000001", "p1" });
		lines.add(new String[] { "13800000002", "p2" });
		ParameterPool parameters = new ParameterPool(lines);
		assertEquals("p1", parameters.getNewUserIndex().getPwd());
		assertEquals("p2", parameters.getNewUserIndex().getPwd());
		assertEquals("13800000001", parameters.getNewParamLine()[0]);
		assertEquals("nodata", new ParameterPool().getNewUserIndex().getPwd());
	}
}
