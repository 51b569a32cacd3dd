/*
 * Counts how many times each Runnable class has been submitted, keyed by class name, and logs that
 * running total with the pool's current thread count on every call.
 */
package com.belbetra.utils;

import com.belbetra.log.CldLog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

public class CldThreadCheck {
	private String TAG = "CldThreadCheck";
	private ConcurrentHashMap<String, AtomicInteger> mMap;

	public CldThreadCheck() {
		mMap = new ConcurrentHashMap<String, AtomicInteger>();
	}

	public void checkTaskThread(ThreadPoolExecutor threadPool, Runnable paramRun) {
		if (paramRun == null) {
			return;
		}
		
		String key = paramRun.getClass().getName();
		if (mMap.containsKey(key)) {
			// Counts only grow, so they show total submissions per class, not tasks currently
			// running.
			int curNum = mMap.get(key).incrementAndGet();
			CldLog.v(TAG, "Thread Pool Size-" + threadPool.getPoolSize() + ";Thread " + key + " exec cur count-" + curNum);
		} else {
			mMap.put(key, new AtomicInteger(1));
			CldLog.v(TAG, "Thread Pool Size-" + threadPool.getPoolSize() + ";Thread " + key + " exec cur count-1");
		}
	}
}
