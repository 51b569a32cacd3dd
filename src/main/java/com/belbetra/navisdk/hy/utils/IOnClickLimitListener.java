package com.belbetra.navisdk.hy.utils;

import com.belbetra.nv.hy.base.RouLimitObject;

/**
 * 点击路线上禁令图标的监听
 */
public interface IOnClickLimitListener {

    /**
     * @param index
     *            禁令在限行列表中的序号
     * @param item
     *            点击的禁令
     */
    void onClick(int index, RouLimitObject item);
}
