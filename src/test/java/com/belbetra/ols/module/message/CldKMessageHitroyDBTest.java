/*
 * Exercises CldKMessageAPI and CldKMessageHitroyDB on a fresh store. msg() turns server JSON into
 * a CldKMessage through convertSysMsg, saveMessageToHistory stores it, and the reading paths (the
 * initMessageHistory callback, getMessageHistory, downOrUpMessageHistory and the counts) are
 * checked against it. The subscription filters live on the CldDalKMessage singleton, so setUp and
 * tearDown both clear them; otherwise one test's filter would carry into the next.
 */
package com.belbetra.ols.module.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.belbetra.ols.module.LocalStore;
import com.belbetra.ols.module.message.bean.CldKMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The local message history: messages received from the server are saved and read back page by
 * page, newest first, with their read state; the 99/100 types only as far as the subscription
 * filter lets them through.
 */
@RunWith(RobolectricTestRunner.class)
public class CldKMessageHitroyDBTest {

	private final CldKMessageAPI api = CldKMessageAPI.getInstance();

	@Before
	public void setUp() throws Exception {
		LocalStore.fresh();
		// The filters belong to a shared singleton, so a filter left by an earlier test would hide
		// types 99 and 100 here.
		CldDalKMessage.getInstance().setTmsMsgFilter(null);
		CldDalKMessage.getInstance().setTeamMsgFilter(null);
	}

	@After
	public void tearDown() {
		CldDalKMessage.getInstance().setTmsMsgFilter(null);
		CldDalKMessage.getInstance().setTeamMsgFilter(null);
	}

	/** A device message as the server sends it, turned into a message the way callers do. */
	private CldKMessage msg(long id, int type, long downloadtime, String content, int status) {
		// Every test passes the same downloadtime, so order among saved messages follows the id,
		// as the paging test's time note shows.
		String json = "{\"messageid\":" + id + ",\"messagetype\":" + type
				+ ",\"receiveobject\":2,\"downloadtime\":" + downloadtime
				+ ",\"content\":\"" + content + "\",\"status\":" + status + "}";
		// The JSON is the assertion message, so a message that convertSysMsg rejects shows what
		// was sent.
		CldKMessage m = api.convertSysMsg(json);
		assertNotNull(json, m);
		return m;
	}

	private static List<Long> ids(List<CldKMessage> list) {
		List<Long> ids = new ArrayList<Long>();
		for (CldKMessage m : list) {
			ids.add(m.messageid);
		}
		return ids;
	}

	/** Saved messages come back on the first page newest first, with their status; others types stay out. */
	@Test
	public void savedMessagesComeBackNewestFirst() throws Exception {
		// Message 4 is type 2, so none of the type-1 reads or counts below include it.
		api.saveMessageToHistory(Arrays.asList(msg(1, 1, 1000, "a", 0), msg(2, 1, 1000, "b", 3),
				msg(3, 1, 1000, "c", 0), msg(4, 2, 1000, "other type", 0)));

		final CountDownLatch done = new CountDownLatch(1);
		final AtomicReference<List<CldKMessage>> page = new AtomicReference<List<CldKMessage>>();
		// The result comes through a listener that may run on another thread, hence the latch and
		// the AtomicReference.
		api.initMessageHistory(0, 1, new CldKMessageAPI.IKMessageListener() {
			@Override
			public void onGetMessageListResult(int code, List<CldKMessage> obj) {
				page.set(obj);
				done.countDown();
			}
		});
		// Fails instead of hanging if the listener never runs within ten seconds.
		assertTrue(done.await(10, TimeUnit.SECONDS));

		assertEquals(Arrays.asList(3L, 2L, 1L), ids(page.get()));
		assertEquals("c", page.get().get(0).content);
		assertEquals(3, page.get().get(1).status);
		assertEquals(3, api.getTotalMessageCount(1));
		// Messages 1 and 3 have status 0 and message 2 has status 3, so two are unread.
		assertEquals(2, CldKMessageHitroyDB.getUnReadMsgCount(0, 1));

		// the same message saved again replaces its row
		api.saveMessageToHistory(Arrays.asList(msg(3, 1, 1000, "c2", 0)));
		// Saving id 3 again keeps the total at 3 but replaces its content with "c2"; the oldest
		// message is still id 1.
		assertEquals(3, api.getTotalMessageCount(1));
		assertEquals("c2", CldKMessageHitroyDB.getLocNewestMessage(1).content);
		assertEquals(1L, CldKMessageHitroyDB.getLocOldestMessage(1).messageid);
	}

	/** Pull up / pull down: messages older or newer than a given time, limited to a page. */
	@Test
	public void pagingOlderAndNewerThanATime() {
		List<CldKMessage> list = new ArrayList<CldKMessage>();
		for (int i = 1; i <= 5; i++) {
			list.add(msg(i, 1, 1000, "m" + i, 0)); // dbTime = 1000 + id
		}
		api.saveMessageToHistory(list);

		// Worked example with stored times 1001 to 1005 and anchor 1003: false gives the older
		// ones 1002 and 1001, true gives the newer ones 1005 and 1004, newest first both times,
		// and the anchor itself is left out.
		assertEquals(Arrays.asList(2L, 1L),
				ids(CldKMessageHitroyDB.downOrUpMessageHistory(1, 1003, 0, 10, false)));
		assertEquals(Arrays.asList(5L, 4L),
				ids(CldKMessageHitroyDB.downOrUpMessageHistory(1, 1003, 0, 10, true)));
		// Changing the third argument from 0 to 1 leaves only id 5.
		assertEquals(Arrays.asList(5L),
				ids(CldKMessageHitroyDB.downOrUpMessageHistory(1, 1003, 1, 10, true)));
		// A limit of 2 from anchor 1005 keeps the two nearest older messages, 4 and 3.
		assertEquals(Arrays.asList(4L, 3L),
				ids(CldKMessageHitroyDB.downOrUpMessageHistory(1, 1005, 0, 2, false)));
		// getMessageHistory(type, n) returns the n newest of that type.
		assertEquals(Arrays.asList(5L, 4L), ids(CldKMessageHitroyDB.getMessageHistory(1, 2)));
	}

	/** Types 99 and 100: only subtypes in the subscription filter are listed and counted. */
	@Test
	public void specialTypesFollowTheSubscriptionFilter() {
		// The subtype is the leading number of the content, before '#' for type 99 and before '|'
		// for type 100. Subtype 5 passes for 99 and 7 for 100, so messages 2 and 4 are filtered
		// out.
		CldDalKMessage.getInstance().setTmsMsgFilter(new int[] { 5 });
		CldDalKMessage.getInstance().setTeamMsgFilter(new int[] { 7 });
		api.saveMessageToHistory(Arrays.asList(msg(1, 99, 1000, "5#load", 0),
				msg(2, 99, 1000, "6#unload", 0), msg(3, 100, 1000, "7|team", 0),
				msg(4, 100, 1000, "5|other", 0)));

		assertEquals(Arrays.asList(1L), ids(CldKMessageHitroyDB.getMessageHistory(99, 10)));
		assertEquals(Arrays.asList(3L), ids(CldKMessageHitroyDB.getMessageHistory(100, 10)));
		// The unread count for type 99 also sees only the filtered-in message.
		assertEquals(1, CldKMessageHitroyDB.getUnReadMsgCount(0, 99));
		assertEquals(1, api.getTotalMessageCount(100));

		// clearing one type leaves the other
		CldKMessageHitroyDB.clearLocHistory("99");
		assertEquals(0, api.getTotalMessageCount(99));
		assertEquals(1, api.getTotalMessageCount(100));
	}

	/** A message read while the status could not be sent stays pending upload; a sent one does not. */
	@Test
	public void readOfflineStaysPendingUpload() {
		api.saveMessageToHistory(Arrays.asList(msg(1, 1, 1000, "a", 0), msg(2, 1, 1000, "b", 0)));
		// Both messages are marked read. Message 1's status is marked as not sent (false), so only
		// it comes back from getReadMessage.
		CldKMessageHitroyDB.updateReadStatus(Arrays.asList(msg(1, 1, 1000, "a", 0)), false);
		CldKMessageHitroyDB.updateReadStatus(Arrays.asList(msg(2, 1, 1000, "b", 0)), true);

		assertEquals(0, CldKMessageHitroyDB.getUnReadMsgCount(0, 1));
		assertEquals(Arrays.asList(1L), ids(CldKMessageHitroyDB.getReadMessage()));
	}
}
