package com.belbetra.navi.truck.misc;

import static org.junit.Assert.assertEquals;

import com.belbetra.net.CldFlowBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CldHPDataFlowTest {

	/** A sent packet (bSendFlow 1) adds its size plus 182 to the sent totals only. */
	@Test
	public void sentFlowCountsAsSent() {
		CldFlowBean before = CldNetFlowUtil.getTotalFlowInfo();
		new CldHPDataFlow().onDataFlowChanged(1, 0, 1, 100, 1);
		CldFlowBean after = CldNetFlowUtil.getTotalFlowInfo();
		assertEquals(282, after.totalSend - before.totalSend);
		assertEquals(0, after.totalRecv - before.totalRecv);
	}
}
