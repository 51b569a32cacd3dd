/*
 * Plugs the metro module into the online-service startup sequence. init drops the
 * CldMetroCityDataBase table when the stored schema version is older than metroVer. initOnlineData
 * first requests the access key and starts metro data initialisation only in that request's
 * callback.
 */
package com.belbetra.ols.module.metro;

import com.belbetra.db.utils.CldDbUtils;
import com.belbetra.db.utils.DbException;
import com.belbetra.log.CldLog;
import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.module.metro.bean.CldMetroCityDataBase;
import com.belbetra.ols.tools.model.CldOlsInitMod;
import com.belbetra.setting.CldSetting;

public class CldMetroMod extends CldOlsInitMod {


    /**
     * Schema version for the metro tables; raising it makes the next init drop the table once.
     */
    private final int metroVer = 2;

    @Override
    public int init(Object argv) {
        // 执行db版本升级
        if(CldSetting.getInt("ols_metroDb_ver", 1) < metroVer){
            try {
                CldLog.w("ols_metro", "metro db changed! drop table!");
                CldDbUtils.getDbInstance().dropTable(CldMetroCityDataBase.class);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // Written even when the drop is skipped or fails. For example, with no saved value the
        // default 1 is below 2, so the table is dropped and 2 is stored; the next init reads 2 and
        // skips the drop.
        CldSetting.put("ols_metroDb_ver", metroVer);

        return 0;
    }

    @Override
    public void initOnlineData(Object argv) {
        // 在线模块，立即处理
        CldBllKMetro.getInstance().initKey(new CldOlsEnv.ICldOlsModuleInitListener() {
            @Override
            public void onInitReslut() {
                // 密钥初始化完成后，再初始化地铁数据
                CldBllKMetro.getInstance().init(null);
            }
        });
    }
}
