package hmi.maptasks;

import hmi.maptasks.HPMapTask.HPMapTaskInterface;

import java.util.ArrayList;

/*****
 * A queue of maptask
 */
public class HPMapTaskQueue {
	/**
	 * Lock object guarding the queue.
	 */
	private static String mTaskSynchronize = "MapTaskSynchronize";
	
	/**
	 * Queue of maptask.
	 */
	private static ArrayList<HPMapTaskInterface> mTaskQueue = new ArrayList<HPMapTask.HPMapTaskInterface>();
	
	/**
	 * To add a new maptask.
	 * @param hpMapTask
	 */
	public static void addMapTask(HPMapTaskInterface hpMapTask){
		synchronized (mTaskSynchronize) {
			if(mTaskQueue!=null){
				mTaskQueue.add(hpMapTask);
				// Wakes every thread blocked in waitMapTask so each rechecks the queue for the
				// index it wants.
				mTaskSynchronize.notifyAll();
			}
		}
	}
	
	/**
	 * To retrieve a maptask.
	 */
	public static HPMapTaskInterface getMapTask(){
		synchronized (mTaskSynchronize) {
			if(mTaskQueue != null && mTaskQueue.size() > 0){
				// Removes from the head, so tasks come out in the order they were added; an empty
				// queue gives null instead of throwing.
				return mTaskQueue.remove(0);
			}else{
				return null;
			}
		}
	}
	
	/**
	 * To get maptask count
	 * @return
	 */
	public static int getTaskCount(){
		synchronized (mTaskSynchronize) {
			if(mTaskQueue != null){
				return mTaskQueue.size();
			}else{
				return 0;
			}
		}
	}
	
	/**
	 * To peek the first map task if the queue holds more than index tasks.
	 * @return
	 */
	public static HPMapTaskInterface checkMapTask(int index){
		synchronized (mTaskSynchronize) {
			if(mTaskQueue != null && index < mTaskQueue.size()){
				// Returns the head, not the element at index; index only sets how many tasks must
				// be queued. With 3 tasks, index 2 gives the head and index 3 gives null.
				return mTaskQueue.get(0);
			}else{
				return null;
			}
		}
	}
	
	/**
	 * clear all map tasks.
	 */
	public static void clearMapTask(){
		synchronized (mTaskSynchronize) {
			if(mTaskQueue != null && mTaskQueue.size() > 0){
				// Clearing does not notify, so threads in waitMapTask stay blocked until a later
				// add or notifyMapTask.
				mTaskQueue.clear();
			}
		}
	}
	
	/**
	 * To get a special map task in queue.
	 * @return
	 */
	public static HPMapTaskInterface getMapTask(int index){
		synchronized (mTaskSynchronize) {
			if(mTaskQueue != null && index < mTaskQueue.size()){
				return mTaskQueue.get(index);
			}else{
				return null;
			}
		}
	}
	
	/**
	 * To notify the HPMapTask.
	 */
	public static void notifyMapTask(boolean blAll) {
		synchronized (mTaskSynchronize) {
			if(blAll){
				// Only wakes waiters; if the queue still lacks the wanted task, waitMapTask goes
				// back to waiting or returns null.
				mTaskSynchronize.notifyAll();
			}else{
				mTaskSynchronize.notify();
			}
		}
	}
	
	/*
	 * To retrieve a maptask (the last one if taskIndex is negative), waiting for it if none is available:
	 * waits for the wait time given by HPMapTaskWaitInterface, forever if the wait time is less than 0,
	 * or returns null if the wait time is equal to 0 or no HPMapTaskWaitInterface is given.
	 */
	public static HPMapTaskInterface waitMapTask(HPMapTaskWaitInterface hpWaitTime, int taskIndex, boolean blRemove){
		synchronized (mTaskSynchronize) {
			int taskCount;
			long waitTime;
			
			// The queue is checked again after every wakeup, because wait can return on timeout,
			// on a notify meant for another index, or spuriously.
			while(true){
				taskCount = mTaskQueue.size();
				if(taskIndex >= 0){
					if(taskCount>taskIndex){
						if(blRemove){
							return mTaskQueue.remove(taskIndex);
						}else{
							return mTaskQueue.get(taskIndex);
						}
					}
				}else{
					if(taskCount>0){
						if(blRemove){
							// A negative taskIndex takes the newest task, giving last-in
							// first-out.
							return mTaskQueue.remove(taskCount-1);
						}else{
							return mTaskQueue.get(taskCount-1);
						}
					}
				}
				
				if(hpWaitTime!=null){
					// The wait time is read again on every pass, so the interface can change it
					// between waits. A positive time restarts in full on each pass, so the total
					// wait can exceed it.
					waitTime = hpWaitTime.getWaitTime();
				}else{
					waitTime = 0;
				}
				
				// A wait time of 0 means poll once and do not block.
				if(waitTime == 0){
					return null;
				}else{
					try {
						if(waitTime > 0){
							mTaskSynchronize.wait(waitTime);
						}else{
							mTaskSynchronize.wait();
						}
						
					} catch (InterruptedException e) {
						// An interrupt ends the wait with null, the same result as an empty queue,
						// and the thread's interrupted status is cleared by the exception.
						return null;
					}
				}
			}
			
		}
	}
	
	/*
	 * interface of wait time value.
	 */
	public interface HPMapTaskWaitInterface
	{
		public long getWaitTime();
	};
}
