package com.belbetra.ols.module.metro.parse;

import com.belbetra.olsbase.parse.ProtBase;

import java.util.List;

/**
 * 地铁子文件下载地址
 */
public class ProtSubUrl extends ProtBase {
    /** 下载地址 */
    public String url;
    /** 文件名列表 */
    public List<String> filename;
    /** 各文件的校验值，与filename一一对应 */
    public long[] crc32;
}
