/*
 * Forwards error-level log calls unchanged to CldLog.e.
 */
package com.belbetra.ols.tools.log;

import com.belbetra.log.CldLog;

/**
 * 在线模块日志
 */
public class CldOlsLog {

    public static void e(String tag, String msg) {
        CldLog.e(tag, msg);
    }
}
