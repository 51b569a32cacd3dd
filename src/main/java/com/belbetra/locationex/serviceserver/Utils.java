/*
 * Turns on StrictMode when the library debug flag is set: thread checks log disk and network
 * access, and VM checks log leaked SQLite objects and then kill the process. Below API 9, where
 * StrictMode does not exist, it only logs that it is unsupported.
 */
package com.belbetra.locationex.serviceserver;

import android.os.Build;
import android.os.StrictMode;

public class Utils {
	private Utils() {

	}

	public static void strictMode() {
		if (!com.belbetra.locationex.Const.bDebug) {
			return;
		}
		if (Build.VERSION.SDK_INT > 8) {
			com.belbetra.locationex.util.Utils.writeCat("server|enable strict mode");
			StrictMode.ThreadPolicy.Builder tpb = new StrictMode.ThreadPolicy.Builder();
			tpb.detectDiskReads().detectDiskWrites();
			tpb.detectNetwork().penaltyLog();
			StrictMode.setThreadPolicy(tpb.build());
			StrictMode.VmPolicy.Builder vpb = new StrictMode.VmPolicy.Builder();
			vpb.detectLeakedSqlLiteObjects();
			vpb.penaltyLog();
			vpb.penaltyDeath();
			StrictMode.setVmPolicy(vpb.build());
		} else {
			com.belbetra.locationex.util.Utils.writeCat("server|no support strict mode");
		}
	}
}
