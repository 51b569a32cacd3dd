/*
 * Exercises CldTask's three ways of running work. add queues tasks in order on a single named task
 * thread, execute hands a task to a pool thread, and postResponse delivers a value to a callback
 * on the main looper. The first queued task blocks on a latch, so the later tasks stay queued long
 * enough for remove to take one out before it runs.
 */
package com.belbetra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Background work of the SDK: queued tasks run one by one on the task thread, pool tasks run in
 * the background, and results are handed back on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class CldTaskTest {

	@Test
	public void queuedPooledAndDelivered() throws Exception {
		// Copy-on-write because tasks append from worker threads while the test reads the list.
		final List<String> ran = new CopyOnWriteArrayList<String>();
		final CountDownLatch gate = new CountDownLatch(1);
		final CountDownLatch done = new CountDownLatch(1);
		CldTask.add(new Runnable() {
			public void run() {
				try {
					// Holds the queue until gate opens, so removed is still waiting when remove is
					// called. The 5-second limit keeps a stuck queue from hanging the test.
					gate.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				ran.add("first@" + Thread.currentThread().getName());
			}
		});
		Runnable removed = new Runnable() {
			public void run() {
				ran.add("removed");
			}
		};
		CldTask.add(new Runnable() {
			public void run() {
				// The exception must not stop the queue: last still runs and releases the test.
				throw new IllegalStateException("a failing task does not stop the queue");
			}
		});
		CldTask.add(removed);
		CldTask.add(new Runnable() {
			public void run() {
				ran.add("last");
				done.countDown();
			}
		});
		CldTask.remove(removed);
		gate.countDown();
		assertTrue(done.await(5, TimeUnit.SECONDS));
		// The list shows both order and content. The first task ran on the thread named
		// cld-task-thread, the removed task never ran, and the throwing task added nothing.
		assertEquals("[first@cld-task-thread, last]", ran.toString());

		final CountDownLatch pooled = new CountDownLatch(1);
		final String[] name = new String[1];
		CldTask.execute(new Runnable() {
			public void run() {
				name[0] = Thread.currentThread().getName();
				pooled.countDown();
			}
		});
		assertTrue(pooled.await(5, TimeUnit.SECONDS));
		// Pool threads are named cld-p<number>-td-<number>.
		assertTrue(name[0], name[0].matches("cld-p\\d+-td-\\d+"));

		final Object[] got = new Object[2];
		CldTask.postResponse("reply", new CldTask.ICldRunResponse() {
			public void onResponse(Object obj) {
				got[0] = obj;
				got[1] = Looper.myLooper() == Looper.getMainLooper();
			}
		});
		// Robolectric's main looper runs posted messages only when idled, so the callback fires
		// here, on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("reply", got[0]);
		assertEquals(true, got[1]);
	}
}
