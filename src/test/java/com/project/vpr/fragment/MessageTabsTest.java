/*
 * Drives the main screen's three message tabs as a signed-in driver, against the test backend
 * started once per class. openTab clicks a tab and drains the main looper. It then finds the tab's
 * fragment by type and pumps until the list has rows or a toast has appeared. layout forces a
 * fixed 1080x1920 pass so that getChildAt gives bound rows, which row reads text from. After any
 * adapter change a test must lay the list out again before reading rows, and pullUp sends a drag
 * gesture to the list's parent frame, which is what asks for the next page.
 */
package com.project.vpr.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.project.vpr.MainActivity;
import com.project.vpr.R;
import com.project.vpr.TestBackend;
import com.project.vpr.activity_currency.WebViewActivity;
import com.project.vpr.activity_message.SafeMsDetailActivity;
import com.project.vpr.activity_message.TextMessageDetailActivity;
import com.project.vpr.bean.UserInfo;
import com.project.vpr.utils.SystemParamShared;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** The three message tabs of the main screen, as a signed-in driver opens them. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Starts the backend before any test runs, so the sign-in and list requests in every test
		// have a server to answer them.
		TestBackend.start();
	}

	/** Taps a tab and gives its list once the first reply has come back. */
	private static RecyclerView openTab(MainActivity main, int tab, Class<? extends Fragment> type) throws Exception {
		// The tab click switches fragments through work posted to the main looper; idling the
		// looper commits it, so the fragment is in getFragments afterwards.
		main.findViewById(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment page = null;
		// Scans every attached fragment and keeps the last one of the requested type; if the tab
		// produced none, assertNotNull fails the test.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				page = f;
			}
		}
		assertNotNull(page);
		RecyclerView list = page.getView().findViewById(R.id.recyclerview);
		// Stops waiting either when rows arrive or when a toast shows, so a refused first page (as
		// in the stale-token test) returns with an empty list instead of hanging.
		TestBackend.pump(() -> list.getAdapter().getItemCount() > 0 || TestBackend.toastText() != null);
		// A RecyclerView creates no child views until it is measured and laid out, so without this
		// getChildAt would give null.
		layout(list);
		return list;
	}

	/**
	 * EXACTLY specs of 1080x1920 with the list laid out at the origin; the height limits how many
	 * rows become children, which is why the paging test scrolls before reading the last row.
	 */
	private static void layout(RecyclerView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
	}

	/**
	 * index counts laid-out children, not adapter positions, so after a scroll index 0 can be a
	 * different message; a non-TextView id throws ClassCastException.
	 */
	private static String row(RecyclerView list, int index, int id) {
		return ((TextView) list.getChildAt(index).findViewById(id)).getText().toString();
	}

	@Test
	public void textTabListsMessagesAndShowsThemReadAfterReading() throws Exception {
		MainActivity main = TestBackend.signInToMain("driver1", "123456");
		RecyclerView list = openTab(main, R.id.tab_msg_text, MsgTextFragment.class);
		// driver1's two text messages, newest first: M001 unread, M002 read
		assertEquals(2, list.getAdapter().getItemCount());
		assertEquals("调度通知", row(list, 0, R.id.title));
		assertEquals("明早七点到望京工地集合。", row(list, 0, R.id.content));
		assertEquals("未读", row(list, 0, R.id.state));
		// The point dot marks unread rows: it is visible for the unread M001 and GONE for the read
		// row below it.
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.point).getVisibility());
		assertEquals("充电提醒", row(list, 1, R.id.title));
		assertEquals("已读", row(list, 1, R.id.state));
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.point).getVisibility());

		// the speaker button reads the message aloud
		list.getChildAt(0).findViewById(R.id.img_gb).performClick();
		// Robolectric's ShadowTextToSpeech records the last spoken text of the last created
		// TextToSpeech, so the tap must have created one and spoken the row's content.
		assertEquals("明早七点到望京工地集合。", ((ShadowTextToSpeech) Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance())).getLastSpokenText());

		// tapping a row opens the text message's detail screen with its id
		list.getChildAt(0).performClick();
		// getNextStartedActivity takes the intent off the shadow's queue, so each tap's intent is
		// read once; the message id travels in the "VALUE_STRING" extra.
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(TextMessageDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("M001", detail.getStringExtra("VALUE_STRING"));

		// the detail screen it opens shows the message, marks it read (message/read) and has the
		// text tab reload (EvMsRefresh 1): the row then reads as read
		TextMessageDetailActivity screen = Robolectric.buildActivity(TextMessageDetailActivity.class, detail).setup().get();
		TextView content = screen.findViewById(R.id.content);
		// The detail data arrives asynchronously; the fields are only checked once the reply has
		// filled the content view.
		TestBackend.pump(() -> content.getText().length() > 0);
		assertEquals("调度通知", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		assertEquals("2026-12-13 18:30:00", ((TextView) screen.findViewById(R.id.time)).getText().toString());
		assertEquals("明早七点到望京工地集合。", content.getText().toString());
		// The list changes only after the refresh reloads it; each pump round lays the list out
		// again, so row 0 shows current adapter data, and the wait stops once its state reads as
		// read.
		TestBackend.pump(() -> {
			layout(list);
			return "已读".equals(row(list, 0, R.id.state));
		});
		assertEquals("调度通知", row(list, 0, R.id.title));
		assertEquals("已读", row(list, 0, R.id.state));
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.point).getVisibility());
	}

	/** A finger pulls the list's frame up by 100 px. */
	private static void pullUp(View frame) {
		// All events share the down time t. The moves take y from 1000 to 900, an upward drag of
		// 100 px, and the UP repeats the last position so it adds no further motion.
		long t = SystemClock.uptimeMillis();
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 1000, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 500, 950, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 500, 900, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 500, 900, 0));
	}

	@Test
	public void pullUpAtTheEndOfTheListLoadsTheNextPage() throws Exception {
		// driver3 has 21 text messages: the first page holds the newest 20
		MainActivity main = TestBackend.signInToMain("driver3", "123456");
		RecyclerView list = openTab(main, R.id.tab_msg_text, MsgTextFragment.class);
		assertEquals(20, list.getAdapter().getItemCount());
		// The pull-up goes to the list's parent, the frame that handles the load-more gesture, not
		// to the RecyclerView itself.
		View frame = (View) list.getParent();
		// with rows still below, a pull-up only scrolls
		pullUp(frame);
		// Gives any wrongly sent page request 300 ms to land; a count still at 20 shows no
		// load-more happened while rows remained below.
		TestBackend.pumpFor(300);
		assertEquals(20, list.getAdapter().getItemCount());

		// at the end of the list it asks for page 2 and appends the oldest message
		list.scrollToPosition(19);
		layout(list);
		pullUp(frame);
		TestBackend.pump(() -> list.getAdapter().getItemCount() > 20);
		assertEquals(21, list.getAdapter().getItemCount());
		// Position 20 is the appended 21st row; once scrolled there it is the last child in the
		// viewport, hence getChildCount() - 1 rather than a fixed index.
		list.scrollToPosition(20);
		layout(list);
		assertEquals("第1条调度通知。", row(list, list.getChildCount() - 1, R.id.content));
	}

	@Test
	public void refusedLoadMoreAsksForTheSamePageAgain() throws Exception {
		MainActivity main = TestBackend.signInToMain("driver3", "123456");
		RecyclerView list = openTab(main, R.id.tab_msg_text, MsgTextFragment.class);
		// Lets the first page's traffic settle for a second before the token is expired, so only
		// the page-2 request meets the refusal.
		TestBackend.pumpFor(1000);
		View frame = (View) list.getParent();
		list.scrollToPosition(19);
		layout(list);
		// page 2 is refused (stale token) ...
		TestBackend.start().getStore().expire(UserInfo.getToken(main));
		pullUp(frame);
		TestBackend.pump(() -> TestBackend.toastText() != null);
		assertEquals(20, list.getAdapter().getItemCount());
		// ... and after signing in again the next pull-up still brings the oldest message
		ShadowToast.reset();
		// Blanks the stored user info before signing in again, so the list's next request goes out
		// with the new sign-in's token.
		SystemParamShared.setString(UserInfo.USER_INFO, "", main);
		TestBackend.signIn("driver3", "123456");
		TestBackend.pumpFor(500);
		// Lays out again so the list is still at its end; getting 21 rows afterwards shows the
		// failed request did not move the list past page 2.
		layout(list);
		pullUp(frame);
		TestBackend.pump(() -> list.getAdapter().getItemCount() > 20);
		assertEquals(21, list.getAdapter().getItemCount());
	}

	@Test
	public void safetyAndFormTabsListTheirOwnKind() throws Exception {
		MainActivity main = TestBackend.signInToMain("driver1", "123456");
		// Safety rows split the date and the time into separate views, unlike the rows of the text
		// tab.
		RecyclerView safe = openTab(main, R.id.tab_msg_safe, MsgSafeFragment.class);
		assertEquals(1, safe.getAdapter().getItemCount());
		assertEquals("超速提醒", row(safe, 0, R.id.title));
		assertEquals("2026-12-12", row(safe, 0, R.id.date));
		assertEquals("10:21:33", row(safe, 0, R.id.time));
		assertEquals("未读", row(safe, 0, R.id.state));
		safe.getChildAt(0).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(SafeMsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("M003", detail.getStringExtra("VALUE_STRING"));

		RecyclerView form = openTab(main, R.id.tab_msg_form, MsgFormFragment.class);
		assertEquals(1, form.getAdapter().getItemCount());
		assertEquals("11月运输报表", row(form, 0, R.id.title));
		assertEquals("2026-12-01", row(form, 0, R.id.date));
		assertEquals("09:00:00", row(form, 0, R.id.time));
		// Form rows open the web view screen rather than a detail activity of their own, still
		// passing the id in "VALUE_STRING".
		form.getChildAt(0).performClick();
		detail = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("M004", detail.getStringExtra("VALUE_STRING"));
	}

	@Test
	public void staleTokenShowsTheServersSignInAgainMessage() throws Exception {
		MainActivity main = TestBackend.signInToMain("driver1", "123456");
		TextView mileage = main.findViewById(R.id.all_mileage);
		TestBackend.pump(() -> mileage.getText().length() > 0);
		// the home tab's other requests finish first, so no refused reply outlives this test
		TestBackend.pumpFor(1000);
		// Expiring the token only after the home tab's requests means the message tab's first
		// request is the one refused.
		TestBackend.start().getStore().expire(UserInfo.getToken(main));
		RecyclerView list = openTab(main, R.id.tab_msg_text, MsgTextFragment.class);
		// openTab returns as soon as the toast appears; the toast carries the server's
		// sign-in-again text while the list stays empty.
		assertEquals("登录已过期，请重新登录", TestBackend.toastText());
		assertEquals(0, list.getAdapter().getItemCount());
		// Drains half a second more so late callbacks of this test run before the next test
		// starts.
		TestBackend.pumpFor(500);
	}
}
