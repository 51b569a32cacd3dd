/*
 * Unwraps binary road-condition replies: covertUmsaData checks a 12-byte UMSA header and returns
 * the bytes after it, and the picture helpers build on that result. Every path writes a status
 * into ckr.errCode, so ckr must be non-null.
 */
package com.belbetra.ols.module.rti;

import com.belbetra.ols.module.rti.bean.CldSpicAreaPicBean;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.parse.ProtUmsaHeader;

/**
 * 路况二进制应答解析：UMSA头(12字节)之后为数据
 */
public class CldSapKRtiParse {
    /** UMSA头长度 */
    private static final int UMSA_HEAD_LEN = 12;

    /**
     * 取UMSA数据部分；头部状态非0或数据为空时返回null，状态写入ckr.errCode
     */
    public static byte[] covertUmsaData(byte[] data, CldKReturn ckr) {
        // Inputs too short to hold a header fail with 10005 before any parsing.
        if (data == null || data.length < UMSA_HEAD_LEN) {
            ckr.errCode = 10005;
            return null;
        }
        try {
            ProtUmsaHeader umsaHeader = new ProtUmsaHeader();
            umsaHeader.SetData(data, 0);
            // The header's own status becomes the caller's error code; only 0 lets the body
            // through.
            ckr.errCode = umsaHeader.getiRetStatus();
            if (ckr.errCode != 0) {
                return null;
            }
            // A 40-byte reply yields a 28-byte body; exactly 12 bytes yields an empty array, not
            // null.
            byte[] body = new byte[data.length - UMSA_HEAD_LEN];
            System.arraycopy(data, UMSA_HEAD_LEN, body, 0, body.length);
            return body;
        } catch (Exception e) {
            e.printStackTrace();
            ckr.errCode = 10005;
            return null;
        }
    }

    /**
     * 路况图片
     */
    public static byte[] covertTmcPic(byte[] data, CldKReturn ckr) {
        return covertUmsaData(data, ckr);
    }

    /**
     * 切片区域路况图片
     */
    public static CldSpicAreaPicBean covertSpicAreaPic(byte[] data, CldKReturn ckr) {
        // A null result passes straight through, leaving the error code already written to ckr.
        byte[] pic = covertUmsaData(data, ckr);
        if (pic == null) {
            return null;
        }
        CldSpicAreaPicBean bean = new CldSpicAreaPicBean();
        bean.picData = pic;
        return bean;
    }
}
