/*
 * Module hooks: init does nothing and returns 0, while initOnlineData asks CldBllKFriendNavi to
 * initialize its key with null.
 */
package com.belbetra.ols.module.kfriend;

import com.belbetra.ols.tools.model.CldOlsInitMod;

public class CldKFriendMod extends CldOlsInitMod {

    @Override
    public int init(Object obj) {
        
        return 0;
    }
 
    @Override
    public void initOnlineData(Object obj) {
        CldBllKFriendNavi.getInstance().initKey(null);
    }
}
