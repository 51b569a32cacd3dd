/*
 * Debug logging that stays silent unless isLog is true. Each d call logs the thread id and the
 * milliseconds since the previous d call, so paired calls time the code between them.
 */
package hmi.packages;

import android.util.Log;

public class HPLog {
	public static boolean isLog = false;
	
	private static long mStartTime;
	public static void d(String tag)
	{
		if(isLog)
		{
			Log.d("CLDLOGTAG", "ThreadId:"+Thread.currentThread().getId()+",Time:"+(System.currentTimeMillis()-mStartTime)+","+tag);
			mStartTime = System.currentTimeMillis();
		}
	}
	
	public static String getMethodName()
	{
		if(isLog)
		{
			StackTraceElement[] stackArray = Thread.currentThread().getStackTrace();
			//3=调用本方法的方法 4=其上级调用者
			return stackArray[3].getClassName() + "." + stackArray[3].getMethodName() + "<--" + stackArray[4].getMethodName();
		}
		else {
			return null;
		}
	}
}
