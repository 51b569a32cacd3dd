/*
 * Exercises HPMapTaskQueue through static methods on one queue shared by all callers, which is why
 * every test clears it before and after. It covers removal in arrival order and lookups by
 * position that leave the queue untouched. It also covers waitMapTask's choice by index with keep
 * or remove, and a wait that blocks until another thread's adds.
 */
package hmi.maptasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import hmi.maptasks.HPMapTask.HPMapTaskInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The map task queue between the UI threads that queue map changes and the GL thread that runs them. */
public class HPMapTaskQueueTest {

	private static HPMapTaskInterface task() {
		// Any task type will do: the queue only hands back the same references, which assertSame
		// checks.
		return new HPMapStepLessScaleTask();
	}

	private static final HPMapTaskQueue.HPMapTaskWaitInterface NO_WAIT = new HPMapTaskQueue.HPMapTaskWaitInterface() {
		public long getWaitTime() {
			return 0;
		}
	};

	@Before
	@After
	public void clear() {
		HPMapTaskQueue.clearMapTask();
	}

	/** Tasks come out first in, first out; peeking does not remove. */
	@Test
	public void tasksComeOutInOrder() {
		HPMapTaskInterface a = task(), b = task(), c = task();
		HPMapTaskQueue.addMapTask(a);
		HPMapTaskQueue.addMapTask(b);
		HPMapTaskQueue.addMapTask(c);
		// With a, b and c queued, getMapTask(1) gives b and checkMapTask(2) gives a. The count
		// stays 3, so neither lookup removes.
		assertSame(b, HPMapTaskQueue.getMapTask(1));
		assertSame(a, HPMapTaskQueue.checkMapTask(2));
		assertNull(HPMapTaskQueue.checkMapTask(3));
		assertEquals(3, HPMapTaskQueue.getTaskCount());
		assertSame(a, HPMapTaskQueue.getMapTask());
		assertSame(b, HPMapTaskQueue.getMapTask());
		assertSame(c, HPMapTaskQueue.getMapTask());
		assertNull(HPMapTaskQueue.getMapTask());
		assertNull(HPMapTaskQueue.getMapTask(0));
	}

	/** waitMapTask: no wait on an empty queue, newest-first for a negative index, keep or remove. */
	@Test
	public void waitMapTaskPollsAndPicks() {
		assertNull(HPMapTaskQueue.waitMapTask(null, 0, true));
		assertNull(HPMapTaskQueue.waitMapTask(NO_WAIT, -1, true));
		HPMapTaskInterface a = task(), b = task();
		HPMapTaskQueue.addMapTask(a);
		HPMapTaskQueue.addMapTask(b);
		// -1 picks the newest task, b. Passing false leaves it queued, hence the count of 2.
		assertSame(b, HPMapTaskQueue.waitMapTask(NO_WAIT, -1, false));
		assertEquals(2, HPMapTaskQueue.getTaskCount());
		// Index 2 with two tasks is past the end, so the result is null. Nothing is removed, since
		// the next calls still find b and then a.
		assertNull(HPMapTaskQueue.waitMapTask(NO_WAIT, 2, true));
		assertSame(b, HPMapTaskQueue.waitMapTask(NO_WAIT, -1, true));
		assertSame(a, HPMapTaskQueue.waitMapTask(null, 0, true));
		assertEquals(0, HPMapTaskQueue.getTaskCount());
	}

	/** A waiter for the second task is woken by the adds of another thread and gets that task. */
	@Test(timeout = 10000)
	public void waiterGetsTaskAddedByAnotherThread() throws Exception {
		final HPMapTaskInterface a = task(), b = task();
		Thread producer = new Thread(new Runnable() {
			public void run() {
				HPMapTaskQueue.addMapTask(a);
				HPMapTaskQueue.addMapTask(b);
			}
		});
		HPMapTaskQueue.HPMapTaskWaitInterface forever = new HPMapTaskQueue.HPMapTaskWaitInterface() {
			public long getWaitTime() {
				// The wait time is -1. The test's 10 s timeout fails the test if the wake-up never
				// comes.
				return -1;
			}
		};
		producer.start();
		// Index 1 needs a second task, so the waiter returns only after both adds. It takes b out
		// and leaves a at the head.
		assertSame(b, HPMapTaskQueue.waitMapTask(forever, 1, true));
		producer.join();
		assertSame(a, HPMapTaskQueue.getMapTask());
	}
}
