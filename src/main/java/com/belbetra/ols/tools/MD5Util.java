/*
 * Thin wrapper that hashes a string through CldAlg.getStringMd5; CldOlsNetUtils uses it to compute
 * request signs.
 */
package com.belbetra.ols.tools;

import com.belbetra.utils.CldAlg;

/**
 * MD5工具
 */
public class MD5Util {

    /**
     * 字符串的MD5(32位小写十六进制)
     */
    public static String MD5(String str) {
        return CldAlg.getStringMd5(str);
    }
}
