/*
 * Drops the stored message table once when the saved schema version in CldSetting is below
 * messageDbVer, then records the current version so later starts keep the table.
 */
package com.belbetra.ols.module.mimessage;

import com.belbetra.db.utils.CldDbUtils;
import com.belbetra.db.utils.DbException;
import com.belbetra.log.CldLog;
import com.belbetra.ols.module.mimessage.bean.CldKMessageEnityDB;
import com.belbetra.ols.tools.model.CldOlsInitMod;
import com.belbetra.setting.CldSetting;

/**
 * 消息模块初始化类
 *
 */
public class CldMiMessageMod extends CldOlsInitMod {

    /**
     * Raising this value forces one table drop on the next init.
     */
    private final int messageDbVer = 1;
    
	@Override
	public int init(Object obj) {	
		//检查数据版本 如果改变删除旧的messageDb
		if(CldSetting.getInt("ols_messageDb_ver", 0) < messageDbVer){
			try {
				CldLog.w("ols_message", "message db changed! drop table!");
				CldDbUtils.getDbInstance().dropTable(CldKMessageEnityDB.class);
			} catch (DbException e) {
				e.printStackTrace();
			}
			
		}
		
		// Written even when the drop failed, so a failed drop is not retried.
		CldSetting.put("ols_messageDb_ver", messageDbVer);
		
		return 0;
	}
	
	@Override
	public void initOnlineData(Object obj) {
		
	}

}
