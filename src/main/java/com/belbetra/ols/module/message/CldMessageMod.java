/*
 * Runs the message module's start-up steps. init drops the local message table when the stored
 * version flag reads 0 (absent or never set), then records version 1 so later starts keep the
 * table; initOnlineData asks CldBllKMessage to set up the service key.
 */
package com.belbetra.ols.module.message;

import com.belbetra.db.utils.CldDbUtils;
import com.belbetra.db.utils.DbException;
import com.belbetra.log.CldLog;
import com.belbetra.ols.module.message.bean.CldKMessage;
import com.belbetra.ols.tools.model.CldOlsInitMod;
import com.belbetra.setting.CldSetting;

public class CldMessageMod extends CldOlsInitMod{

	private final String OLS_KMESSAGE_DB_VER = "ols_CldKmessage_db_ver";
	
	private final int kMessageDBVer = 1;
	
	@Override
	public int init(Object param) {
		if (0 ==CldSetting.getInt(OLS_KMESSAGE_DB_VER, 0)) {
			try {
				CldDbUtils.getDbInstance().dropTable(CldKMessage.class);
				CldLog.d("ols_msg", "drop loc Kmessage db!");
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		CldSetting.put(OLS_KMESSAGE_DB_VER, kMessageDBVer);
		return 0;
	}

	@Override
	public void initOnlineData(Object param) {
		CldBllKMessage.getInstance().initKey(null);
	}

	
}
