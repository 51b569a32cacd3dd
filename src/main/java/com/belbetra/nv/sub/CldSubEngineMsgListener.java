/*
 * Engine message listener that ends a subscription sync: when a message has secondary ID 2048 and
 * info 32, it calls CldBlockSubApi.syncFinish. isNeedHandle accepts only index 1036.
 */
package com.belbetra.nv.sub;

import com.belbetra.log.CldLog;
import com.belbetra.nv.frame.ICldEngineMsgListener;

public class CldSubEngineMsgListener implements ICldEngineMsgListener {
	@Override
	public void onMessageReceive(int iPriID, int iSecID, int iInfo) {
		// 2048: 订阅数据类型；32: 同步结束
		if (iSecID == 2048) {
			CldLog.i("elog", "订阅同步 eHCKCloudDataType_TmcSubscribe");
			if (32 == iInfo) {
				CldLog.i("elog", "订阅同步 eHCKCloudUpdatingMSGParam2_End");
				CldBlockSubApi.getInstance().syncFinish();
			}
		}

	}

	@Override
	public boolean isNeedHandle(int iIndex) {
		if (1036 == iIndex) {
			return true;
		}
		return false;
	}
}
