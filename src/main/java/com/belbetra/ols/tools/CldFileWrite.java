/*
 * Binds a file path once, then hands each line to CldLog.logToFileNoSizeLimit for that path.
 */
package com.belbetra.ols.tools;

import com.belbetra.log.CldLog;

/**
 * 按行写文本文件(追加)
 */
public class CldFileWrite {

    private final String filePath;

    public CldFileWrite(String filePath) {
        this.filePath = filePath;
    }

    /**
     * 追加一行
     */
    public void write(String line) {
        CldLog.logToFileNoSizeLimit(filePath, line, false);
    }
}
