/*
 * Runs app work off the main thread in three ways and hands results back to it. add and remove
 * feed one lazily created CldTaskDispatcher thread, which runs tasks in order. execute sends tasks
 * to a lazily created cached pool and logs each submission through CldThreadCheck first. The
 * schedule overloads use a four-thread scheduled pool. postResponse and postResponseDelayed post a
 * ResponseDeliveryRunnable to a main-Looper Handler. quit tears down the cached pool and the
 * dispatcher, so the next add or execute builds fresh ones.
 */
package com.belbetra.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @brief  任务分发器
 */
@SuppressLint({ "HandlerLeak", "UseSparseArrays", "UseValueOf" })
public class CldTask {
	// Null until the first add and again after quit; a quit dispatcher thread cannot be restarted,
	// so the next add creates a new one.
	private static CldTaskDispatcher mTask;
	private static ExecutorService mExecService;
	private static ScheduledExecutorService mSchExecService;
	private static Handler mMainHandler;
	private static CldThreadCheck mTDCheck = new CldThreadCheck();
	/**
	 * 将Runnable对象加入到Task队列，Task队列里的Runnable对象只能依次顺序执行，执行完后会一直轮询等待新的加入的Runnable对象。
	 * @param paramRun
	 */
	public synchronized static void add(Runnable  paramRun) {
		// The class lock makes the check and creation atomic, so concurrent first calls share one
		// dispatcher.
		if (mTask == null)
			mTask = new CldTaskDispatcher();
		mTask.add(paramRun);
	}

	/**
	 * 将指定对象从Task队列中移除
	 * @param paramRun
	 */
	public static void remove(Runnable paramRun) {
		if (mTask != null)
			mTask.remove(paramRun);
	}

	/**
	 * 将Runnable对象放入线程池执行，线程池的实现详见CldThreadFactory
	 * @param paramRun
	 */
	public synchronized static void execute(Runnable  paramRun) {
		if (mExecService == null)
			mExecService = Executors.newCachedThreadPool(new CldThreadFactory(false));
		// newCachedThreadPool returns a ThreadPoolExecutor, so the cast holds; the check only logs
		// a per-class submission count and the pool size.
		mTDCheck.checkTaskThread((ThreadPoolExecutor)mExecService, paramRun);
		// 如果执行程序已经被关闭，则该任务被拒绝。
		mExecService.execute(paramRun);
	}

	/**
	 * 该特性是为将要在给定延迟后运行， 或者定期执行的任务设置一个执行计划，创建和管理这些条目。
	 * paramRun 要执行的任务
	 * paramLong 延迟时间（毫秒）
	 */
	@SuppressWarnings("unchecked")
	public static ScheduledFuture<?> schedule(Runnable  paramRun, long paramLong) {
		initSchedule();
		return ( mSchExecService).schedule(paramRun, paramLong,
				TimeUnit.MILLISECONDS);
	}

	/**
	 * 将任务按固定频率放入排班
	 * paramRun 轮询任务	已提交轮询执行的任务
	 * paramLong1 延迟时间（毫秒）
	 * paramLong2 期间延迟	连续执行之间的时间（毫秒）
	 */
	public static ScheduledFuture<?> schedule(Runnable  paramRun,
			long paramLong1, long paramLong2) {
		initSchedule();
		// Runs start paramLong1 ms from now and recur every paramLong2 ms. For example, 500 and
		// 1000 give runs at about 0.5 s, 1.5 s and 2.5 s; cancel the returned future to stop them.
		return mSchExecService.scheduleAtFixedRate(paramRun,
				paramLong1, paramLong2, TimeUnit.MILLISECONDS);
	}

	/**
	 * 执行当前线程休息时间
	 * @param paramLong
	 */
	public static void sleep(long paramLong) {
		try {
			// An interrupt ends the sleep early, and the method returns without reporting it.
			Thread.sleep(paramLong);
		} catch (InterruptedException localInterruptedException) {
		}
	}

	/**
	 * 关闭线程池并退出任务分发器
	 */
	public static void quit() {
		// shutdown lets already queued pool tasks finish but accepts no new ones; the scheduled
		// pool is left running.
		if (mExecService != null) {
			mExecService.shutdown();
			mExecService = null;
		}
		if (mTask != null) {
			mTask.quit();
			mTask = null;
		}
	}
	
	/**
	 * Post消息到主线程，在主线程中处理
	 * @param obj 保存回调返回数据，如 Error、Object
	 * @param response Post消息的回调接口
	 */
	public static void postResponse(final Object obj, ICldRunResponse response) {
		// The handler is bound to the main Looper, so onResponse runs on the main thread whichever
		// thread posts.
		if (mMainHandler == null) {
			/** 使用主线程的Looper */
			mMainHandler = new Handler(Looper.getMainLooper());
		}
		/** Post的执行单位 */
		mMainHandler.post(new ResponseDeliveryRunnable(obj, response));
	}
	
	/**
	 * Post消息延迟delayMillis毫秒后，到主线程中处理
	 * @param obj
	 * @param response
	 * @param delayMillis
	 */
	public static void postResponseDelayed(final Object obj, ICldRunResponse response, long delayMillis) {
		if (mMainHandler == null) {
			/** 使用主线程的Looper */
			mMainHandler = new Handler(Looper.getMainLooper());
		}
		/** Post的执行单位 */
		mMainHandler.postDelayed(new ResponseDeliveryRunnable(obj, response), delayMillis);
	}

	/**
	 * 将Runnable对象放入线程池执行的线程工厂实现
	 *
	 */
	static class CldThreadFactory implements ThreadFactory {
		/**
		 * This counter is shared by all factories, so each new factory takes the next pool number.
		 * For example, if the cached pool is created first, its threads are cld-p1-td-1,
		 * cld-p1-td-2 and the scheduled pool's are cld-p2-tm-1 and so on.
		 */
		private static final AtomicInteger poolNumber = new AtomicInteger(1);
	    private final ThreadGroup group;
	    private final AtomicInteger threadNumber = new AtomicInteger(1);
	    private final String namePrefix;

	    CldThreadFactory(boolean paramBoolean) {
	        SecurityManager s = System.getSecurityManager();									// 安全管理
	        group = (s != null)? s.getThreadGroup() : Thread.currentThread().getThreadGroup();	// 线程组
	        if (paramBoolean)																	// 线程名称前缀
	        	namePrefix = "cld-p" +	poolNumber.getAndIncrement() + "-tm-";
	        else
	        	 namePrefix = "cld-p" +	poolNumber.getAndIncrement() + "-td-";
	    }

	    public Thread newThread(Runnable r) {
	        Thread t = new Thread(group, r,
	                              namePrefix + threadNumber.getAndIncrement(),					// namePrefix 加上序列数作为线程名称
	                              0																// 栈大小，0为忽略不计 
	                              );
	        // A new thread inherits daemon status and priority from its creator, so both are reset
	        // here.
	        if (t.isDaemon())																	// 是否为后台线程
	            t.setDaemon(false);
	        if (t.getPriority() != Thread.NORM_PRIORITY)										// 线程优先级
	            t.setPriority(Thread.NORM_PRIORITY);
	        return t;
	    }
	}
	
	/**
	 * 定时任务线程池初始化
	 */
	private static synchronized void initSchedule()	{
		// Four core threads; further scheduled tasks wait for a free thread.
		if (mSchExecService == null)
			mSchExecService = Executors.newScheduledThreadPool(4,
					new CldThreadFactory(true));
	}
	
	/**
	 * Post消息的回调接口
	 */
	public interface ICldRunResponse {
		public void onResponse(Object obj);
	}

	/**
	 * Post消息线程实现
	 */
	private static class ResponseDeliveryRunnable implements Runnable {
        private final Object mObject;
        private final ICldRunResponse mResponse;

        @SuppressWarnings("unused")
		public ResponseDeliveryRunnable(Object obj, ICldRunResponse response) {
        	// 保存回调返回数据，如 Error、Object
            mObject = obj;
            // Post消息的回调接口
            mResponse = response;
        }

        /**
         * A null callback makes the delivery do nothing; the data may be null and is passed on as
         * it is.
         */
        @Override
        public void run() {
        	// 执行接口的回调方法
            if (mResponse != null)
                mResponse.onResponse(mObject);
        }
    }
}
