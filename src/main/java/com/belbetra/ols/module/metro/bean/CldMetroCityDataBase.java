package com.belbetra.ols.module.metro.bean;

import com.belbetra.db.annotation.Column;
import com.belbetra.db.annotation.Id;
import com.belbetra.db.annotation.NoAutoIncrement;

import java.util.List;

/**
 * 功能：地铁城市信息(数据库表)
 */
public class CldMetroCityDataBase {
    /** 城市id */
    @Id
    @NoAutoIncrement
    @Column(column = "id")
    public int cityId;
    /** 城市名 */
    @Column(column = "cityName")
    public String cityName;
    /** 服务端版本 */
    @Column(column = "webVer")
    public int webVer;
    /** 本地版本，0为未下载 */
    @Column(column = "locVer")
    public int locVer;
    /** 图片数 */
    @Column(column = "imgCount")
    public int imgCount;
    /** 本地图片数 */
    @Column(column = "locImgCount")
    public int locImgCount;
    /** 宽 */
    @Column(column = "width")
    public int width;
    /** 高 */
    @Column(column = "height")
    public int height;
    /** 是否有更新 */
    @Column(column = "isUpdated")
    public boolean isUpdated;
    /** 图片名，以逗号连接 */
    @Column(column = "imgNameJson")
    public String imgNameJson;
    /** 排序权重 */
    @Column(column = "sortWeight")
    public int sortWeight;
    /** 图片名列表，不入库，由imgNameJson拆分 */
    public List<String> lstOfImgName;
}
