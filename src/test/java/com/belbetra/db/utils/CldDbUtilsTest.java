/*
 * Robolectric tests of the SDK's ORM, reached through the code that calls it. Each test starts
 * from CldBase.init and cleared static handles. It saves rows through CldDbUtils or the message
 * store, then reads them back through the helpers and through the raw DbUtils query builder. The
 * hot and msg builders give every row a known name, id and time, so the order of results can be
 * checked exactly.
 */
package com.belbetra.db.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.db.sqlite.Selector;
import com.belbetra.db.sqlite.WhereBuilder;
import com.belbetra.nv.api.hotword.CldHotQueryDB;
import com.belbetra.nv.api.hotword.CldHotWordUtil;
import com.belbetra.ols.module.message.CldKMessageHitroyDB;
import com.belbetra.ols.module.message.bean.CldKMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The SDK's small ORM as its own callers use it: CldDbUtils (shared database named after the
 * package), the hot-word table (CldHotWordUtil) and the local message store (CldKMessageHitroyDB).
 */
@RunWith(RobolectricTestRunner.class)
public class CldDbUtilsTest {

	@Before
	public void setUp() throws Exception {
		CldBaseParam p = new CldBaseParam();
		p.ctx = RuntimeEnvironment.getApplication();
		CldBase.init(p);
		// Robolectric gives every test a fresh app data folder and closes the old databases: drop
		// the process-wide handles that still point at the previous test's database.
		Field db = CldDbUtils.class.getDeclaredField("mDb");
		db.setAccessible(true);
		db.set(null, null);
		// daoMap is static on DbUtils; its contents are cleared but the field is left alone, so
		// DbUtils keeps the same map object.
		Field daoMap = DbUtils.class.getDeclaredField("daoMap");
		daoMap.setAccessible(true);
		((Map<?, ?>) daoMap.get(null)).clear();
	}

	/**
	 * The id is left unset so that the save assigns it; the name may be null.
	 */
	private static CldHotQueryDB hot(String name) {
		CldHotQueryDB h = new CldHotQueryDB();
		h.setName(name);
		return h;
	}

	/**
	 * With downloadtime 1000 and ids 1 to 4, dbTime comes out as 1001 to 1004 under the rule
	 * stated in the message test.
	 */
	private static CldKMessage msg(long id, int type, long downloadtime, String content) {
		CldKMessage m = new CldKMessage();
		m.messageid = id;
		m.messagetype = type;
		m.downloadtime = downloadtime;
		m.receiveobject = 2; // device messages (kuid 0)
		m.content = content;
		// Only double quotes are escaped; this keeps the JSON well-formed for these test strings,
		// which contain no backslashes.
		m.strJson = "{\"messageid\":" + id + ",\"messagetype\":" + type + ",\"content\":\""
				+ content.replace("\"", "\\\"") + "\"}";
		return m;
	}

	/**
	 * Reduces each result to its ids, so that order checks compare plain lists.
	 */
	private static List<Long> ids(List<CldKMessage> list) {
		List<Long> ids = new ArrayList<Long>();
		for (CldKMessage m : list) {
			ids.add(m.messageid);
		}
		return ids;
	}

	/** Hot words saved in one batch are read back in order, the first num of them. */
	@Test
	public void hotWordsSavedAndReadBack() {
		// The third name mixes single and double quotes to show that values are stored exactly as
		// given.
		CldDbUtils.saveAll(Arrays.asList(hot("加油站"), hot("停车场"), hot("O'Neil \"truck\" stop")));

		// Three rows are saved: asking for 2 returns the first two in insertion order, and asking
		// for 3 returns all three.
		assertEquals(Arrays.asList("加油站", "停车场"), CldHotWordUtil.getNearHotQueries(2));
		assertEquals(Arrays.asList("加油站", "停车场", "O'Neil \"truck\" stop"),
				CldHotWordUtil.getNearHotQueries(3));
		// fewer rows stored than asked: nothing, not a partial list
		assertTrue(CldHotWordUtil.getNearHotQueries(4).isEmpty());

		// the auto-increment ids were written back and the rows can be ordered by them
		CldHotQueryDB last = CldDbUtils.getFirst(CldHotQueryDB.class, "id", true);
		assertEquals("O'Neil \"truck\" stop", last.getName());
		assertEquals(3, last.getId());
	}

	/** The message store: save, page through history, mark read (update), count, delete. */
	@Test
	public void messagesSavedQueriedUpdatedDeleted() throws Exception {
		CldKMessageHitroyDB.saveMessageHistory(Arrays.asList(
				msg(1, 5, 1000, "first"), msg(2, 5, 1000, "it's \"quoted\"; DROP TABLE x"),
				msg(3, 5, 1000, "third"), msg(4, 6, 1000, "other type")));

		// newest first (dbTime = downloadtime + messageid), only the asked type, page size 2
		List<CldKMessage> page = CldKMessageHitroyDB.getMessageHistory(5, 2);
		// The three type-5 rows have dbTime 1001, 1002 and 1003, so newest first gives 3 and then
		// 2, and the page size of 2 leaves out 1.
		assertEquals(Arrays.asList(3L, 2L), ids(page));
		assertEquals("it's \"quoted\"; DROP TABLE x", page.get(1).content);
		// Starting from id 3 at time 1000, false walks to older rows and gives 2 and 1; starting
		// from id 2, true walks to newer rows and gives only 3. In both cases the starting row is
		// left out.
		assertEquals(Arrays.asList(2L, 1L), ids(CldKMessageHitroyDB.downOrUpMessageHistory(5, 1000, 3, 10, false)));
		assertEquals(Arrays.asList(3L), ids(CldKMessageHitroyDB.downOrUpMessageHistory(5, 1000, 2, 10, true)));
		// The counts take the user id first (0 for the device messages that msg builds) and then
		// the type; all three type-5 rows start unread.
		assertEquals(3, CldKMessageHitroyDB.getTotalMessageCount(0, 5));
		assertEquals(3, CldKMessageHitroyDB.getUnReadMsgCount(0, 5));

		// a value with quotes is bound as a parameter, not spliced into the statement
		List<CldKMessage> found = CldDbUtils.getDbInstance().findAll(Selector.from(CldKMessage.class)
				.where("content", "=", "it's \"quoted\"; DROP TABLE x"));
		assertEquals(1, found.size());
		assertEquals(2L, found.get(0).messageid);

		// marking read replaces the row (same key), it does not add one
		CldKMessageHitroyDB.updateReadStatus(Arrays.asList(found.get(0)), false);
		assertEquals(2, CldKMessageHitroyDB.getUnReadMsgCount(0, 5));
		assertEquals(3, CldKMessageHitroyDB.getTotalMessageCount(0, 5));

		// The type is given as a string here; only the type-6 row is removed, so its count becomes
		// 0.
		CldKMessageHitroyDB.clearLocHistory("6");
		assertEquals(0, CldKMessageHitroyDB.getTotalMessageCount(0, 6));
		// Deleting message 2 directly leaves 3 and 1, still newest first.
		CldDbUtils.delete(found.get(0));
		assertEquals(Arrays.asList(3L, 1L), ids(CldKMessageHitroyDB.getMessageHistory(5, 10)));
		CldKMessageHitroyDB.uninit();
		// After uninit, no CldKMessage rows remain.
		assertTrue(CldDbUtils.getAll(CldKMessage.class).isEmpty());
	}

	/** The database file: named after the package's MD5 below schema version 1000, after the package from 1000. */
	@Test
	public void databaseFileByVersion() throws Exception {
		android.content.Context ctx = RuntimeEnvironment.getApplication();
		String pkg = ctx.getPackageName();
		// Hex of the MD5 of the package name; the format pads it to 32 digits, because BigInteger
		// drops leading zeros.
		java.math.BigInteger md5 = new java.math.BigInteger(1,
				java.security.MessageDigest.getInstance("MD5").digest(pkg.getBytes()));
		String hashed = String.format("%032x", md5) + ".db";

		// 1001 is at or above 1000, so the file takes the package name and its SQLite user_version
		// is 1001.
		CldDbUtils.create(1001);
		CldDbUtils.save(hot("x"));
		assertTrue(ctx.getDatabasePath(pkg + ".db").exists());
		android.database.sqlite.SQLiteDatabase raw = android.database.sqlite.SQLiteDatabase.openDatabase(
				ctx.getDatabasePath(pkg + ".db").getPath(), null, 0);
		assertEquals(1001, raw.getVersion());
		raw.close();

		// A second create in the same test, with version 7: later saves and queries use the
		// MD5-named file, as the next assertions show.
		CldDbUtils.create(7);
		assertTrue(ctx.getDatabasePath(hashed).exists());
		// a separate database: the row saved in the package-named file is not in it
		assertTrue(CldHotWordUtil.getNearHotQueries(1).isEmpty());
		CldDbUtils.save(hot("y"));
		assertEquals(Arrays.asList("y"), CldHotWordUtil.getNearHotQueries(1));
	}

	/** Filters, ordering and the refusal paths of the query layer. */
	@Test
	public void whereOrderAndErrors() throws Exception {
		// In this order the rows get ids 1 to 4 for b, a, null and c; the filters below depend on
		// these numbers.
		CldDbUtils.saveAll(Arrays.asList(hot("b"), hot("a"), hot(null), hot("c")));
		DbUtils db = CldDbUtils.getDbInstance();

		// false means ascending here: NULL first, then a, b, c.
		List<CldHotQueryDB> byName = CldDbUtils.getAll(CldHotQueryDB.class, "name", false);
		assertEquals(4, byName.size());
		assertNull(byName.get(0).getName()); // NULL sorts first
		assertEquals("c", byName.get(3).getName());

		// OR inside a bracketed group, AND outside: (name = a OR name = c) AND id > 2
		List<CldHotQueryDB> rows = db.findAll(Selector.from(CldHotQueryDB.class)
				.where("id", ">", 2).and(WhereBuilder.b("name", "=", "a").or("name", "=", "c")));
		assertEquals(1, rows.size());
		assertEquals("c", rows.get(0).getName());
		// a null value means IS NULL
		assertEquals(1, db.count(Selector.from(CldHotQueryDB.class).where("name", "=", null)));
		// Three names are non-null: a, b and c.
		assertEquals(3, db.count(Selector.from(CldHotQueryDB.class).where("name", "!=", null)));
		// LIKE '%' does not match NULL; ids 1 and 2 are b and a, so the count is 2.
		assertEquals(2, db.count(Selector.from(CldHotQueryDB.class).where("name", "like", "%").and("id", "<=", 2)));

		// delete by condition
		db.delete(CldHotQueryDB.class, WhereBuilder.b("name", "=", "b"));
		// Removing b leaves a, null and c.
		assertEquals(3, CldDbUtils.getAll(CldHotQueryDB.class).size());

		// an operator outside the list is refused before any SQL is built
		try {
			WhereBuilder.b("name", "= 1 OR 1 =", "x");
			org.junit.Assert.fail("operator accepted");
		} catch (IllegalArgumentException expected) {
		}
		// a bad column gives an error to the caller of DbUtils, null to the caller of CldDbUtils
		try {
			db.findAll(Selector.from(CldHotQueryDB.class).orderBy("nosuchcolumn"));
			org.junit.Assert.fail("bad column accepted");
		} catch (DbException expected) {
		}
		try {
			db.count(Selector.from(CldHotQueryDB.class).where("nme", "=", "a"));
			org.junit.Assert.fail("bad column accepted");
		} catch (DbException expected) {
		}
		// An empty table gives an empty list, as the final checks show, so a caller of CldDbUtils
		// must check for null before iterating.
		assertNull(CldDbUtils.getAll(CldHotQueryDB.class, "nosuchcolumn", true));
		assertNull(CldDbUtils.getFirst(CldHotQueryDB.class, "nosuchcolumn", true));

		CldDbUtils.deleteAll(CldHotQueryDB.class);
		assertTrue(CldDbUtils.getAll(CldHotQueryDB.class).isEmpty());
		assertTrue(CldHotWordUtil.getNearHotQueries(1).isEmpty());
	}
}
