/*
 * Hooks statistics into module start-up: init does nothing and returns 0, and initOnlineData
 * starts the key fetch with no listener.
 */
package com.belbetra.ols.module.stat;

import com.belbetra.ols.tools.model.CldOlsInitMod;

public class CldStatMod extends CldOlsInitMod {

    @Override
    public int init(Object params){
        return 0;
    }
    
    @Override
    public void initOnlineData(Object params) {
        CldBllKStat.getInstance().initKey(null);
    }

}
