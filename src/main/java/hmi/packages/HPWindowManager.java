/*
 * Wraps an Android Context and looks up the window service on demand to return its default
 * Display.
 */
package hmi.packages;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

/**
 * 窗口管理：取默认显示屏。
 */
public class HPWindowManager {
	private Context mContext = null;

	public HPWindowManager(Context context) {
		mContext = context;
	}

	public Display getDefaultDisplay() {
		// Looked up on every call, not cached; if the stored context is null this line throws
		// NullPointerException.
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay();
	}
}
