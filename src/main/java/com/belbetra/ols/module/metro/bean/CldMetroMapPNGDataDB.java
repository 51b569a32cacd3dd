package com.belbetra.ols.module.metro.bean;

import com.belbetra.db.annotation.Column;
import com.belbetra.db.annotation.Id;
import com.belbetra.db.annotation.NoAutoIncrement;

/**
 * 功能：地铁图片数据(数据库表)
 */
public class CldMetroMapPNGDataDB {
    /** 城市id与序号拼成 */
    @Id
    @NoAutoIncrement
    @Column(column = "id")
    public String id;
    /** 城市id */
    @Column(column = "cityId")
    public int cityId;
    /** 图片名 */
    @Column(column = "name")
    public String name;
    /** 图片数据 */
    @Column(column = "pngData")
    public byte[] pngData;
    /** 校验值 */
    @Column(column = "checkNum")
    public long checkNum;
    /** 缓存文件名 */
    @Column(column = "pngName")
    public String pngName;
    /** 缓存目录 */
    @Column(column = "pngDir")
    public String pngDir;
}
