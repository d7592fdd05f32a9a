/*
 * Runs LocalDatabase against a temporary folder of hand-written files, covering the account
 * record, book rights, page position, tests, the shelf and movie categories. setUp writes
 * main_book.txt and builds the shared GlobalCache.keyData before any database opens. open() builds
 * a fresh instance each time, so a reopened database sees only what was saved to disk. The static
 * anUtils.appPath and GlobalCache.keyData are replaced for each test.
 */
package com.elnelor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elnelor.common.FileCls;
import com.elnelor.common.anUtils;
import com.elnelor.struct.HOT_INFO;
import com.elnelor.struct.QUEST_INFO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocalDatabaseTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	String dir;

	@Before
	public void setUp() {
		dir = tmp.getRoot() + "/";
		anUtils.appPath = dir;
		// KeyData is built after main_book.txt exists, and open() passes on its bundId.
		FileCls.writeLines(dir + "main_book.txt", Arrays.asList("[AppInfo]", "BundId=com.test.app1"));
		GlobalCache.keyData = new KeyData(dir, "dev-1");
	}

	LocalDatabase open() {
		LocalDatabase db = new LocalDatabase();
		db.init(dir, GlobalCache.keyData.bundId, "dev-1", "dev-1", "brand,14", "Phone-x", "2.0", null);
		return db;
	}

	@Test
	public void accountSurvivesRestartThroughVipIni() {
		LocalDatabase db = open();
		db.account.userName = "amy";
		db.account.password = "pw";
		db.account.mobile = "138";
		db.account.memberLevel = 3;
		db.account.setSessionToken("ensy,8");
		db.account.deviceList = "Pad:x,Phone:dev-1";
		db.account.signature = "m1,991231";
		// Saving writes the record to disk, so the second instance reads it back.
		db.saveAccountInfo();

		LocalDatabase again = open();
		assertEquals("amy", again.account.userName);
		assertEquals("pw", again.account.password);
		assertEquals(3, again.account.memberLevel);
		assertEquals("ensy,8", again.account.getSessionToken());
		assertEquals("m1,991231", again.account.signature);
		// The account file name comes from the mobile number, "138".
		assertEquals("account_138.ini", again.accountFile);
		// The account is bound because deviceList holds "Phone:dev-1", this device's id.
		assertTrue(again.isCurrentAccountBound());

		again.clearAccountInfo();
		// After clearAccountInfo a fresh instance finds no login.
		assertFalse(open().isLoggedIn());
		// vip.ini empty: the record comes from the account settings file and is copied to vip.ini
		FileCls.writeIni(dir + "account_config.ini", "System", "accountInfo", "bob|pw2");
		assertEquals("bob", open().account.userName);
		assertEquals("bob|pw2", FileCls.readIni(dir + "vip.ini", "Vip", "accountInfo", ""));
	}

	@Test
	public void boughtBooksComeFromTheRightsOfDeviceOrBoundAccount() {
		LocalDatabase db = open();
		assertTrue(db.isBookBought("ensy2a"));	// review build: everything open
		// With UnlimitVerion set to the current version code, restrictions apply: the book is no
		// longer bought, the trial is limited and nothing is unlocked.
		db.setValue("UnlimitVerion", "186," + GlobalCache.appVersionCode);
		assertFalse(db.isRestricted());
		assertFalse(db.isBookBought("ensy2a"));
		assertTrue(db.isTrialLimited() && !db.isUnlocked());

		// The rights "ensy,4" open ensy2a but not ensy2b.
		db.setAccountValue("ensy,4");			// not logged in: device rights
		assertTrue(db.isUnlocked());
		assertTrue(db.isBookBought("ensy2a"));
		assertFalse(db.isBookBought("ensy2b"));

		db.account.userName = "amy";
		db.account.deviceList = "Phone:dev-1";
		db.setAccountValue("ensy,8");			// bound account: its own rights
		assertTrue(db.isBookBought("ensy2b"));
		assertFalse(db.isBookBought("ensy2a"));
		// The account's rights "ensy,8" take over for the bound account, while the device rights
		// in keyData stay "ensy,4".
		assertEquals("ensy,4", GlobalCache.keyData.getRightStr());

		db.account.deviceList = "Phone:other";	// logged in elsewhere: device rights again
		assertTrue(db.isBookBought("ensy2a"));
	}

	@Test
	public void pagesGoForwardAndKeepTheLastOne() {
		// The page table has a header row and three pages, and each hot list entry names an mp3;
		// the text file gives hot names per [PageN] section.
		FileCls.writeLines(dir + "b1_book.txt", Arrays.asList("[Continue]", "EndPage|ContinuePage"));
		FileCls.writeLines(dir + "b1_page.txt", Arrays.asList("[Page]", "Page|Image|HotList", "1|p1.jpg|",
				"2|p2.jpg|0,0,10,10,w1.mp3,0,0", "3|p3.jpg|0,0,10,10,w2.mp3,0,0"));
		FileCls.writeLines(dir + "b1_txt.txt", Arrays.asList("[Page2]", "0=猫|cat", "[Page3]", "0=狗|dog"));
		LocalDatabase db = open();
		db.openBook("b1");
		db.openWaveBook("b1");
		assertEquals(1, db.getPage());			// nothing saved: the first page
		// setPage(2) followed by nextPage moves to 3.
		assertTrue(db.setPage(2));
		assertTrue(db.nextPage());
		assertEquals(3, db.currentPage);

		List<HOT_INFO> hots = new ArrayList<HOT_INFO>();
		// Page 2 has one hot area, and its name is entry 0 of [Page2].
		assertEquals(1, db.loadHotList(2, hots));
		assertEquals("猫|cat", hots.get(0).hotName);

		LocalDatabase again = open();
		again.openBook("b1");
		// A fresh instance returns to page 3, so the page was stored on disk.
		assertEquals(3, again.getPage());
	}

	@Test
	public void aTestOfABookWithoutWordsHasNoQuestions() {
		LocalDatabase db = open();
		db.setBookId("en1a");
		db.questionMode = LocalDatabase.randomMode;
		// Book en1a has no word files here, so random mode loads no questions at all, even with 20
		// requested.
		assertEquals(0, db.loadQuestions(new ArrayList<QUEST_INFO>(), 20));
	}

	@Test
	public void deletingTheFilesOfABookOffTheShelfLeavesTheShelf() {
		List<String> shelf = Arrays.asList("b1_book.jpg|0|书一|b1|b1.ini|0|0|||||||0");
		FileCls.writeLines(dir + "mybook.ini", shelf);
		LocalDatabase db = open();
		// b2 is not on the shelf, so mybook.ini stays line for line the same; an empty shelf is
		// then handled without an exception.
		db.deleteBookFiles("b2");
		List<String> lines = new ArrayList<String>();
		FileCls.readLines(dir + "mybook.ini", lines);
		assertEquals(shelf, lines);
		FileCls.writeText(dir + "mybook.ini", "");
		db.deleteBookFiles("b2");
	}

	@Test
	public void aMovieCategoryIsFoundPastABlankLine() {
		FileCls.writeLines(dir + "movie.ini", Arrays.asList("//", "", "/mv01/mv01_book.jpg|205|小熊的故事,动画|mv01|/mv01/mv01.ini"));
		// The "//" and blank lines are skipped; the category is the first comma-separated part of
		// the third field, and an unknown id comes back as itself.
		assertEquals("小熊的故事", open().getMovieCategory("mv01"));
		assertEquals("mv02", open().getMovieCategory("mv02"));
	}

	@Test
	public void randomIntCoversBothEnds() {
		LocalDatabase db = new LocalDatabase();
		// The seed makes the run repeatable; 200 draws reach both 0 and 3, so both bounds are
		// inclusive.
		db.random = new Random(7);
		Set<Integer> seen = new HashSet<Integer>();
		for (int i = 0; i < 200; i++)
			seen.add(db.randomInt(0, 3));
		assertEquals(new HashSet<Integer>(Arrays.asList(0, 1, 2, 3)), seen);
	}
}
