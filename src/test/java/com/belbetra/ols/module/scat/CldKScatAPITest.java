/*
 * Drives the scat module against a local online-services server held by the LocalOls rule. The
 * test clears the module's stored key, starts key fetching, and waits until the module's key
 * equals the server's CODE signing key. It then reports road events and checks the server's stored
 * records and cell counters. After a restart the old key is refused once, the module picks up the
 * new key, and the next report succeeds on a server whose store starts empty.
 */
package com.belbetra.ols.module.scat;

import static org.junit.Assert.assertEquals;

import com.belbetra.ols.module.LocalOls;
import com.belbetra.ols.module.scat.bean.CldEventReportInfor;
import com.belbetra.ols.tools.model.ICldResultListener;
import com.google.gson.JsonObject;
import com.project.vpr.stub.ols.FellowEndpoints;
import com.project.vpr.stub.ols.OlsSign;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A road event reported to the online services stand-in, signed with the scat module's key: the
 * server keeps and counts it; a key from the server's earlier run is refused (402), and the module
 * then fetches the new key.
 */
@RunWith(RobolectricTestRunner.class)
public class CldKScatAPITest {

	/**
	 * A fresh server for each test, reached through server() for its signing keys and its store.
	 */
	@Rule
	public final LocalOls ols = new LocalOls();

	/**
	 * Sends one event and blocks until the callback has set a code, then returns the callback's
	 * errCode, 0 on success. The AtomicReference carries the code from the callback's thread to
	 * the test, and null marks that no answer has come yet.
	 */
	private static int report(long x, long y) throws InterruptedException {
		CldEventReportInfor event = new CldEventReportInfor();
		event.lX = x;
		event.lY = y;
		final AtomicReference<Integer> code = new AtomicReference<Integer>();
		CldKScatAPI.getInstance().reportKtmcEvent(event, new ICldResultListener() {
			@Override
			public void onGetResult(int errCode) {
				code.set(errCode);
			}
		});
		LocalOls.until(() -> code.get() != null);
		return code.get();
	}

	/**
	 * Polls until the module's stored key equals the server's current CODE key. The null check
	 * keeps equals from being called before the server has a key at all.
	 */
	private void awaitKey() throws InterruptedException {
		LocalOls.until(() -> ols.server().sign().key(OlsSign.CODE) != null
				&& ols.server().sign().key(OlsSign.CODE).equals(CldDalKScat.getInstance().getCldKScatKey()));
		assertEquals(ols.server().sign().key(OlsSign.CODE), CldDalKScat.getInstance().getCldKScatKey());
	}

	@Test
	public void eventIsStoredAndAStaleKeyIsRenewed() throws Exception {
		CldDalKScat.getInstance().setCldKScatKey(""); // no key from an earlier test
		// A null listener starts the fetch without a callback, so awaitKey watches the stored key
		// instead.
		CldBllKScat.getInstance().initKey(null);
		awaitKey();
		assertEquals(0, report(410608440, 81155160));
		assertEquals(0, report(410610000, 81156000)); // the same cell of about 1 km
		List<JsonObject> events = ols.server().store().records(FellowEndpoints.EVENTS, JsonObject.class);
		assertEquals(2, events.size());
		assertEquals(410608440, events.get(0).get("lX").getAsLong());
		// Both reports count under one cell key, so that cell's counter reads 2 rather than two
		// counters of 1.
		assertEquals(2, ols.server().store().counted(FellowEndpoints.EVENT_CELLS, "11405,2254"));

		// the server restarts: its keys are new, the module's key is stale
		ols.restart();
		// The first report after the restart still signs with the old key, so the server answers
		// 402 and the module goes on to fetch the new key.
		assertEquals(402, report(410608440, 81155160));
		awaitKey();
		assertEquals(0, report(410608440, 81155160));
		// The restarted store holds only the last report, so the refused report was never kept.
		assertEquals(1, ols.server().store().records(FellowEndpoints.EVENTS, JsonObject.class).size());
	}
}
