/*
 * Registers feedback as an init module whose init always returns 0 and whose online-data hook does
 * nothing.
 */
package com.belbetra.ols.module.feedback;

import com.belbetra.ols.tools.model.CldOlsInitMod;

/**
 * 用户反馈模块入口
 */
public class CldKFeedBackMod extends CldOlsInitMod {
    @Override
    public int init(Object obj) {
        return 0;
    }

    @Override
    public void initOnlineData(Object obj) {
    }
}
