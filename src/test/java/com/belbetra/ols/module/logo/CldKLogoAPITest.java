/*
 * Checks that CldKLogoAPI fetches the web-activity list, stores it and answers per-page queries
 * from it. setUp resets the local store and sets the LocalAnswer reply to three activities timed
 * around the current second. request() calls requestWebActivity and waits for the listener's code.
 * The test reads the stored list back by page, then stops the server and requests again to show
 * that the stored list still answers.
 */
package com.belbetra.ols.module.logo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.ols.module.LocalAnswer;
import com.belbetra.ols.module.LocalStore;
import com.belbetra.ols.module.logo.CldBllKLogo.CldWebActivity;
import com.belbetra.ols.module.logo.CldKLogoAPI.CldActivityPage;
import com.belbetra.ols.tools.model.ICldResultListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Web activities: the list the server sends is stored, and each page gets the activities that
 * are running now and have an entry on that page, also after a later request fails.
 * (A local answering server on 127.0.0.1 stands in for the activity server.)
 */
@RunWith(RobolectricTestRunner.class)
public class CldKLogoAPITest {

	private LocalAnswer server;

	@Before
	public void setUp() throws Exception {
		LocalStore.fresh();
		CldPhoneNet.init(); // as the SDK's start does
		// The reply's times are whole seconds: a1 and a3 run from an hour ago to an hour ahead,
		// and a2 ended an hour ago, so only two of the three count as running.
		long now = System.currentTimeMillis() / 1000;
		server = new LocalAnswer("{\"errcode\":0,\"data\":["
				+ act("a1", "Charge deal", now - 3600, now + 3600, 10001, "Deals")
				+ "," + act("a2", "Old deal", now - 7200, now - 3600, 10001, "Old")
				+ "," + act("a3", "Near deal", now - 3600, now + 3600, 10005, "") + "]}");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Builds one activity as JSON with a single entry. The test expects page code 10001 to map to
	 * MAINPAGE and 10005 to NEAR_PAGE; the entry icon is "i-" plus the id.
	 */
	private static String act(String id, String title, long start, long end, int page, String enterTitle) {
		return "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"url\":\"http://127.0.0.1/" + id
				+ "\",\"start\":" + start + ",\"end\":" + end + ",\"opentype\":\"1\","
				+ "\"enter\":[{\"page\":" + page + ",\"title\":\"" + enterTitle + "\",\"icon\":\"i-" + id + "\"}]}";
	}

	private void request() throws InterruptedException {
		// The listener may run off the test thread, so the code travels through an AtomicReference
		// that LocalAnswer.await reads.
		final AtomicReference<Integer> code = new AtomicReference<Integer>();
		CldKLogoAPI.getInstance().requestWebActivity(new ICldResultListener() {
			@Override
			public void onGetResult(int errCode) {
				code.set(errCode);
			}
		});
		// Every request, including the one after server.stop(), must report 0.
		assertEquals(0, (int) LocalAnswer.await(code));
	}

	private static List<String> ids(List<CldWebActivity> acts) {
		List<String> ids = new ArrayList<String>();
		for (CldWebActivity a : acts) {
			ids.add(a.getId());
		}
		return ids;
	}

	@Test
	public void runningActivitiesPerPageAfterRequestAndWhenOffline() throws Exception {
		CldKLogoAPI api = CldKLogoAPI.getInstance();
		// Before any request, the fresh store holds no activity.
		assertFalse(api.hasWebActivity());

		request();
		// asked holds the path and query of the last request; passing it as the message shows it
		// when the assertion fails.
		assertTrue(server.asked.get(), server.asked.get().startsWith("/get_activity_list.php?"));
		assertTrue(server.asked.get(), server.asked.get().contains("datetime="));

		assertEquals(2, api.getWebActivities().size());
		List<CldWebActivity> main = api.getWebActivities(CldActivityPage.MAINPAGE);
		assertEquals(1, main.size());
		assertEquals("a1", main.get(0).getId());
		assertEquals("Charge deal", main.get(0).getTitle());
		assertEquals("http://127.0.0.1/a1", main.get(0).getUrl());
		assertEquals(1, ids(api.getWebActivities(CldActivityPage.NEAR_PAGE)).size());
		assertEquals("a3", api.getWebActivities(CldActivityPage.NEAR_PAGE).get(0).getId());
		// Neither entry uses the MOREPAGE code, so that page has nothing.
		assertFalse(api.hasWebActivity(CldActivityPage.MOREPAGE));
		assertEquals("Deals", api.getActEnterTitle(CldActivityPage.MAINPAGE));
		assertEquals("i-a3", api.getActEnterIcon(CldActivityPage.NEAR_PAGE));

		// the server is gone: the stored list still answers
		server.stop();
		// With the server gone, the request still reports 0 and the two stored activities remain.
		request();
		assertTrue(api.hasWebActivity(CldActivityPage.MAINPAGE));
		assertEquals(2, api.getWebActivities().size());
	}
}
