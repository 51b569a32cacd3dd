/*
 * Runs queued Runnables one at a time, in order, on its own background thread. add queues a task
 * and starts the thread on the first call. run blocks on the queue until quit sets the flag,
 * interrupts the blocked take and clears the pending work.
 */
package com.belbetra.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * @brief  任务分发器
 */
public class CldTaskDispatcher extends Thread{
	private volatile boolean mQuit; // 退出线程标志
	private volatile boolean mStart;// 线程是否已启动
	private final BlockingQueue<Runnable> mTaskQueue; // 任务队列
	private final Object mObjMutex; // 锁对象
	public CldTaskDispatcher(){
		mQuit = false;
		mStart = false;
		mTaskQueue = new LinkedBlockingQueue<Runnable>();
		mObjMutex = new Object();
	}
	/**
	 * 强制中断当前的运行线程
	 */
	public void quit(){ //退出
		mQuit=true;
		this.interrupt();//打断当前线程
		synchronized (mObjMutex) {
			mTaskQueue.clear(); //清空任务队列
		}
	}
	/*		线程启动，执行									*/
	public void run(){
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND); //设置线程优先级 nice :10
		Thread.currentThread().setName("cld-task-thread"); //修改当前线程的名字
		while(!mQuit){	
			try {
				mTaskQueue.take().run();
			} catch (Exception e) {
				// Exceptions thrown by a task are caught here too, so one failing task does not
				// stop the loop; only an exception seen after quit ends it.
				if (mQuit)
					return;
			}
		}
	}
	/**
	 * 将Runnable对象加入到任务队列
	 * @param paramRun
	 */
	public void add(Runnable  paramRun){
		synchronized (mObjMutex) {
			mTaskQueue.add(paramRun);
			if (!mStart) { //防止重复启动线程
				mStart = true;
				this.start();
			}
		}
	}
	
	/**
	 * 将Runnable对象从任务队列中移除
	 * @param paramRun
	 */
	public void remove(Runnable  paramRun){
		synchronized (mObjMutex) {
			mTaskQueue.remove(paramRun);
		}
	}
	
}
