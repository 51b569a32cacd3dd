/*
 * Registers the engine message, KCLAN data-flow and HTTP flow listeners, then schedules
 * CldNetFlowUtil.summarize through CldTask. That method also runs the HTTP summary, and each
 * summary applies its own 60-second gate.
 */
package com.belbetra.navi.truck.misc;

import com.belbetra.kclan.env.CldKclanEnvJni;
import com.belbetra.net.CldHttpClient;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.utils.CldTask;

public class NetFlowStatistic {
	
	public static void init() {
		
		// 设置KCLAN流量回调
		CldEngine.setFlowListener(new CldHPKintrStatistic());
		CldKclanEnvJni.getInstance().setOnDataFlowListener(new CldHPDataFlow());
		
		// 设置Java-HTTP回调
		CldHttpClient.setFlowListener(new CldNetworkFlow());
		
		CldTask.schedule(new Runnable() {
			@Override
			public void run() {
				CldNetFlowUtil.summarize();
			}
		}, 5000, 30 * 1000);
	}

}
