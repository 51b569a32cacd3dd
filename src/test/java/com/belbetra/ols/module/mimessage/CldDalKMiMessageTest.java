/*
 * Tests the device message box of CldKMiMessageAPI on a fresh store. The CldDalKMiMessage
 * singleton keeps a cached message list that setUp empties, because every test shares it. pushed()
 * builds a message with parseContent and then sets the id and unread mark, which the JSON lacks.
 * firstPage() and page() wrap the history listeners and assert they ran exactly once before the
 * call returned, so these reads are expected to answer synchronously.
 */
package com.belbetra.ols.module.mimessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.belbetra.ols.module.LocalStore;
import com.belbetra.ols.module.mimessage.bean.CldKMessageEnity;
import com.belbetra.ols.tools.model.ICldResultListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The push message box on the device (no user logged in): pushed messages are stored, listed
 * newest first page by page, marked read, deleted, and kept to the newest 50.
 */
@RunWith(RobolectricTestRunner.class)
public class CldDalKMiMessageTest {

	private final CldKMiMessageAPI api = CldKMiMessageAPI.getInstance();

	@Before
	public void setUp() throws Exception {
		LocalStore.fresh();
		// The cached list outlives a test on the singleton, so it is replaced with an empty one.
		CldDalKMiMessage.getInstance().setLstOfFuseMessage(new ArrayList<CldKMessageEnity>());
	}

	/** A pushed message: its content parsed by the API, its id and unread mark set by the receiver. */
	private CldKMessageEnity pushed(String id, long downloadtime) {
		// parseContent reads title, description, downloadtime, follow_act and follow_act_val. The
		// message id and read mark do not come from this JSON, so they are set afterwards.
		CldKMessageEnity m = api.parseContent("{\"title\":\"t-" + id + "\",\"description\":\"d-" + id
				+ "\",\"downloadtime\":" + downloadtime + ",\"follow_act\":2,\"follow_act_val\":\"url\"}");
		m.setMessageId(id);
		m.setReadmark(0);
		return m;
	}

	private static List<String> ids(List<CldKMessageEnity> list) {
		List<String> ids = new ArrayList<String>();
		for (CldKMessageEnity m : list) {
			ids.add(m.getMessageId());
		}
		return ids;
	}

	private List<CldKMessageEnity> firstPage(int size) {
		// A list of lists rather than a single reference lets the check below count how many times
		// the listener ran.
		final List<List<CldKMessageEnity>> got = new ArrayList<List<CldKMessageEnity>>();
		api.initMessageHistroy(size, new CldKMiMessageAPI.ICldMiMessageHistoryListener() {
			@Override
			public void onGetMessageHistory(int err, List<CldKMessageEnity> lst) {
				assertEquals(0, err);
				got.add(lst);
			}
		});
		assertEquals(1, got.size());
		return got.get(0);
	}

	/** Store, list newest first, page, mark read, delete. */
	@Test
	public void deviceMessagesAreListedReadAndDeleted() {
		api.saveDeviceMessage(pushed("m1", 100));
		api.saveDeviceMessage(pushed("m2", 200));
		api.saveDeviceMessage(pushed("m3", 300));
		// a message without a title is not stored
		CldKMessageEnity noTitle = pushed("m4", 400);
		noTitle.setTitle("");
		// m4's empty title keeps it out, so the counts below stay at 3.
		api.saveDeviceMessage(noTitle);

		assertEquals(3, api.getTotalMessageCount());
		// All three saved messages have readmark 0, so all are new.
		assertEquals(3, api.getNewMessageCount());

		List<CldKMessageEnity> page = firstPage(2);
		// The order is newest first by downloadtime (300, 200), cut to the page size of 2.
		assertEquals(Arrays.asList("m3", "m2"), ids(page));
		assertEquals("t-m3", page.get(0).getTitle());
		assertEquals("d-m3", page.get(0).getDescription());
		assertEquals(2, page.get(0).getFollowAct());
		assertEquals("url", page.get(0).getFollowActVal());
		// further pages of the cached list; a range past the end gives the rest
		CldDalKMiMessage dal = CldDalKMiMessage.getInstance();
		// These calls index into the list that initMessageHistroy cached. From 2 with an end past
		// the size of 3, the call gives the rest; an empty range or a start past the end gives
		// null, not an empty list.
		assertEquals(Arrays.asList("m1"), ids(dal.subFuseMessageLst(2, 10)));
		assertNull(dal.subFuseMessageLst(2, 2));
		assertNull(dal.subFuseMessageLst(4, 10));

		// Marking m3 read sets its readmark to 1 and lowers the new count from 3 to 2.
		api.updateMessageStatus("m3");
		assertEquals(1, api.getMessageById("m3").getReadmark());
		assertEquals(2, api.getNewMessageCount());

		final List<Integer> codes = new ArrayList<Integer>();
		ICldResultListener listener = new ICldResultListener() {
			@Override
			public void onGetResult(int errCode) {
				codes.add(errCode);
			}
		};
		// The same listener gets 0 for a deleted id and -1 for an unknown one, both before
		// deleteMessage returns.
		api.deleteMessage("m2", listener);
		api.deleteMessage("nope", listener);
		assertEquals(Arrays.asList(0, -1), codes);
		assertNull(api.getMessageById("m2"));
		assertEquals(-1, dal.getIndexByMessageId("m2"));
		assertEquals(Arrays.asList("m3", "m1"), ids(firstPage(10)));
	}

	/** At most 50 device messages are kept: the oldest go first. */
	@Test
	public void deviceBoxKeepsTheNewestFifty() {
		// 52 messages against a limit of 50: d1 and d2 have the smallest downloadtimes and are the
		// ones dropped.
		for (int i = 1; i <= 52; i++) {
			api.saveDeviceMessage(pushed("d" + i, 1000 + i));
		}
		assertEquals(50, api.getTotalMessageCount());
		assertNull(api.getMessageById("d1"));
		assertNull(api.getMessageById("d2"));
		assertNotNull(api.getMessageById("d3"));
		assertNotNull(api.getMessageById("d52"));
	}

	private List<CldKMessageEnity> page(boolean down, String anchor, int size) {
		final List<List<CldKMessageEnity>> got = new ArrayList<List<CldKMessageEnity>>();
		CldKMiMessageAPI.ICldMiMessageHistoryListener l = new CldKMiMessageAPI.ICldMiMessageHistoryListener() {
			@Override
			public void onGetMessageHistory(int err, List<CldKMessageEnity> lst) {
				assertEquals(0, err);
				got.add(lst);
			}
		};
		if (down) {
			api.downMessageHistory(anchor, size, l);
		} else {
			api.upMessageHistory(anchor, size, l);
		}
		assertEquals(1, got.size());
		return got.get(0);
	}

	/** Scrolling from a message: a page of newer ones above it, or of older ones below it. */
	@Test
	public void pagesAboveAndBelowAMessage() {
		// downloadtime is 100 times i, so m6 is the newest.
		for (int i = 1; i <= 6; i++) {
			api.saveDeviceMessage(pushed("m" + i, 100 * i));
		}
		assertEquals(Arrays.asList("m6", "m5", "m4", "m3", "m2", "m1"), ids(firstPage(10)));

		// down gives the newer messages nearest the anchor, newest first. Above m3 are m4, m5 and
		// m6, so a size of 2 gives m5 and m4, and the anchor is left out.
		assertEquals(Arrays.asList("m5", "m4"), ids(page(true, "m3", 2)));
		assertEquals(Arrays.asList("m6", "m5"), ids(page(true, "m4", 2)));
		assertEquals(Arrays.asList("m3", "m2"), ids(page(false, "m4", 2)));
		// up gives older messages; below m2 only m1 remains, so the page is shorter than the size.
		assertEquals(Arrays.asList("m1"), ids(page(false, "m2", 2)));
	}
}
