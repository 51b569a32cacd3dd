/*
 * Maps a route restriction to its icon id.
 */
package com.belbetra.navisdk.hy.utils;

import com.belbetra.nv.hy.base.RouLimitObject;

/**
 * 限行图标工具
 */
public class CldLimitUtils {

    /**
     * 获取禁令提示图标id，多条禁令时为综合禁令图标，无图标时为0
     *
     * @param limit
     * @return 图标id
     */
    public static int getLimitIcon(RouLimitObject limit) {
        if (limit == null) {
            return 0;
        }
        // Delegates with a second argument of 0. A null restriction stops above and returns 0.
        return CldTruckUtil.getRouteLimitIcon(limit, 0);
    }
}
