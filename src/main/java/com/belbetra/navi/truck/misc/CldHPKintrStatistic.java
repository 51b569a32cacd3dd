package com.belbetra.navi.truck.misc;

import hmi.packages.HPKintrAPI;

public class CldHPKintrStatistic implements HPKintrAPI.HPKintrStatistListener {

	@Override
	public void onStatistRecall(int msgID, int msgSize, int count) {
		// 在消息长度上加上固定的额外开销
		int reviseSize = msgSize + 290;
		// Counts 182 sent plus the message plus 108 received, so the 290 in reviseSize matches the
		// total charged.
		CldNetFlowUtil.updateFlow(182, msgSize + 108);
		CldNetFlowUtil.logFlowInfo(msgID, -1, reviseSize, count);
	}
}
